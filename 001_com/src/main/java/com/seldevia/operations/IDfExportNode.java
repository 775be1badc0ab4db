package com.seldevia.operations;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Corresponds to a single piece of work to perform for an export operation.
* @see IDfOperationNode
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfExportNode extends IDfOperationNode
{
  /**
   * Source object whose content is exported to a local file.
   */
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
  public String getFilePath() throws DfException;
  public void setFilePath(String p_url) throws DfException;
  public String getFormat() throws DfException;
  public String getDefaultFormat() throws DfException;
  public void setFormat(String p_format) throws DfException;
  public int getContentPageNumber() throws DfException;
  public void setContentPageNumber(int p_pageNumber) throws DfException;
  /**
   * Takes one of the registry constants from IDfExportOperation.
   */
  public int getRecordInRegistry() throws DfException;
  public void setRecordInRegistry(int p_record) throws DfException;
  /**
   * Page modifier that picks a content rendition next to the page number.
   */
  public String getPageModifier() throws DfException;
  public void setPageModifier(String p_pageModifier) throws DfException;
  public void setMacResourceFilePath(String p_fileName);
  public String getMacResourceFilePath();
  public int getMacOption();
  public void setMacOption(int p_macOption);
  /**
   * True writes repository attributes into exported XML.
   */
  public void setIncludeDCTMAttrsInXML(boolean p_includeDctmAttr);
  public IDfAcsTransferPreferences getAcsTransferPreferences();
  public void setAcsTransferPreferences(IDfAcsTransferPreferences p_acsPreferences);
  public IDfEnumeration getAcsRequests() throws DfException;
  /**
   * Sentinel meaning no page bound is set at that position.
   */
  public static final int PAGE_RANGE_UNKNOWN = -1;

  /**
   * Sets the logical page range if applicable. A value of
   * IDfExportNode.PAGE_RANGE_UNKNOWN indicates that no page range is set for
   * that position.
   * @param p_startPageRange - start position on the logical page range
   * @param p_endPageRange - end position on the logical page range
   */
  public void setLogicalPageRange(int p_startPageRange, int p_endPageRange)
      throws DfException;
}
