/*
 * Adds internal checkout switches to the public checkout contract and the internal operation
 * contract, mostly one-way setters and enablers.
 */
package com.seldevia.operations;

public interface IDfCheckoutOperationInternal extends IDfCheckoutOperation,
    IDfOperationInternal
{
  public void enableNamelessGetFile(boolean p_namelessGetFile);

  public void enableExportDescendants(boolean p_export);

  public void enableI18NSafeFileName(boolean p_i18nSafe);

  public void setClientUserDirectory(String p_dir);

  public void setOutputFileEncoding(String p_encoding);

  public void setUseObjectIdAsFileName(boolean p_useObjectId);

  /**
   * Takes no argument, so this interface can only switch suppression on.
   * shouldSuppressErrorForLockedContent reports whether it is on.
   */
  public void suppressErrorForLockedContent();

  public boolean shouldSuppressErrorForLockedContent();

}
