/*
 * Adds internal export switches, all without DfException, on top of the public export contract and
 * the internal operation contract.
 */
package com.seldevia.operations;

public interface IDfExportOperationInternal extends IDfExportOperation,
    IDfOperationInternal
{
  public void enableNamelessGetFile(boolean p_namelessGetFile);
  /**
   * Declared separately from the public setIncludeDCTMAttrsInXML; the two have different names and
   * signatures.
   */
  public void enableDCTMAttrsInXML(boolean p_dctmAttrsInXml);
  public void enableI18NSafeFileName(boolean p_i18nSafe);
  public void setClientUserDirectory(String p_clientUserDir);

  public void setOutputFileEncoding(String p_encoding);

  public void setUseObjectIdAsFileName(boolean p_useObjectId);
  public void disableRegistryUpdatesForAppSupportDocs(boolean p_disable);
  /**
   * The download switch has the same set/should shape as the pair in IDfCheckoutOperation.
   */
  public void setDownloadContent(boolean p_download);
  public boolean shouldDownloadContent();
}
