/*
 * Reads stored chunk data by ID: entity content, child link information, and single or repeating
 * attribute values fetched with a data type name. It also marks where external-entity processing
 * starts and ends.
 */
package com.seldevia.xml.common;

public interface IDfDocbaseAccess {

	public String getEntityContent(String string) throws Exception;
	public DfChildLinkInfo getLinkInfo(String string) throws Exception;
	public boolean entityHasContent(String string) throws Exception;
	public java.lang.String getAttributeValue(String attr, String chunk, String dataType)
		throws Exception;
	public java.lang.String getRepeatingAttributeValue(
		String attr,
		String chunkID,
		int index,
		String dataType)
		throws Exception;
	public boolean shouldAddDCTMObjectXMLAttrs() throws Exception;
	/**
	 * The end call takes no chunk ID, so the implementation must remember which entity is current.
	 */
	public void startExternalEntity(String chunkID) throws Exception;
	public void endExternalEntity() throws Exception;
}
