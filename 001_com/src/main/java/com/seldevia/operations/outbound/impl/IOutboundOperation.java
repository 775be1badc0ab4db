/*
 * Declares the settings that an outbound operation exposes to its steps. It has three yes-or-no
 * content flags, the destination directory and its default, switches for nameless files, I18N-safe
 * file names and DCTM attributes in XML, ACS transfer preferences and the client user directory,
 * plus lookups for relation DQL and for operation objects by IDfId.
 */
package com.seldevia.operations.outbound.impl;

import com.seldevia.fc.client.acs.impl.IDfAcsTransferPreferencesImmutable;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.impl.DfOperationObject;

public interface IOutboundOperation
{
  public abstract boolean shouldDownloadContent();

  public abstract boolean shouldManageAppSupportDocuments();

  public abstract boolean shouldIncludeExternalRefs();

  /**
   * Unlike the plain flag getters, both directory getters declare DfException, so any caller
   * reading them must handle a checked failure.
   */
  public abstract String getDestinationDirectory() throws DfException;

  public abstract String getDefaultDestinationDirectory() throws DfException;

  public abstract boolean isEnabledNamelessGetFile() throws DfException;

  /**
   * Of the three enable setters, enableNamelessGetFile pairs with isEnabledNamelessGetFile and
   * enableDCTMAttrsInXML with isEnabledDCTMAttrsInXML, while enableI18NSafeFileName has no
   * isEnabled getter of its own.
   */
  public abstract void enableNamelessGetFile(boolean enable);

  public abstract void enableI18NSafeFileName(boolean enable);

  public abstract boolean isEnabledDCTMAttrsInXML();

  public abstract void enableDCTMAttrsInXML(boolean enable);

  public abstract boolean shouldUseI18NSafeAsFileName();

  public abstract IDfAcsTransferPreferencesImmutable getEffectiveAcsTransferPreferences();

  public abstract String getClientUserDirectory();

  public abstract String getRelationDql(String relationName) throws DfException;

  public abstract DfOperationObject getOperationObjectById(IDfId objectId) throws DfException;

  public abstract void setClientUserDirectory(String directory);
}
