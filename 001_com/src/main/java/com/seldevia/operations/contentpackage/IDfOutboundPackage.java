/*
 * Declares the settings of a package whose content leaves the repository for a client or server
 * directory. It covers the target directory, how external references are handled, support
 * documents for XML applications, resource forks, file naming and XML encoding. The settings apply
 * to the whole package.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfOutboundPackage
  extends IDfContentPackage
{
  public abstract void setDestinationDirectory(IDfClientServerFile destinationDirectory);
  
  public abstract IDfClientServerFile getDestinationDirectory();
  
  /**
   * When false, the link base and docbase path settings below have nothing to act on.
   */
  public abstract void setIncludeExternalRefs(boolean includeExternalRefs);
  
  public abstract boolean shouldIncludeExternalRefs();
  
  public abstract void setManageXMLAppSupportDocs(boolean manageAppSupportDocs);
  
  public abstract boolean shouldManageXMLAppSupportDocs();
  
  /**
   * Same option as on each outbound item, here set once for the whole package.
   */
  public abstract void setMacResourceForkOption(int option);
  
  public abstract int getMacResourceForkOption();
  
  /**
   * The link base and docbase path are two separate string settings for external references, each
   * with its own getter.
   */
  public abstract void setLinkBaseForExternalRef(String linkBase);
  
  public abstract String getLinkBaseForExternalRef();
  
  public abstract void setDocbasePathForExternalRef(String docbasePath);
  
  public abstract String getDocbasePathForExternalRef();
  
  /**
   * Only a flag is stored here; how safe names are built is left to the implementation.
   */
  public abstract void setUseI18NSafeFileNames(boolean useSafeFileNames);
  
  public abstract boolean shouldUseI18NSafeFileNames();
  
  public abstract void setXMLFileEncoding(String encoding);
  
  public abstract String getXMLFileEncoding();
}
