package com.emc.common.dctm.utils;

import com.emc.common.java.utils.StringUtil;
import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * Helpers over the contents (dmr_content) of objects.
 */
public class DfContentUtil
{
	private DfContentUtil()
	{
	}

	/** Id of the object's content in the format, or a null id when it has none. */
	public static IDfId getContentId(IDfSession session, IDfId objectId, String formatName) throws DfException
	{
		C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
		// Quotes in the format name are escaped before it goes into the qualification.
		IDfId contentId = session.getIdByQualification(dqlManager.getContentByFormat(objectId, StringUtil.escapeQuote(formatName)));
		// A null result becomes DF_NULLID, so callers test isNull instead of null.
		return contentId != null ? contentId : DfId.DF_NULLID;
	}

	/** True when the object has a content in the format, primary or rendition. */
	public static boolean hasContent(IDfSysObject sysObject, String formatName) throws DfException
	{
		return !getContentId(sysObject.getSession(), sysObject.getObjectId(), formatName).isNull();
	}

	/** True when the object has a rendition in the format, besides its primary content. */
	public static boolean hasRendition(IDfSysObject sysObject, String formatName) throws DfException
	{
		// The format of the primary content never counts as a rendition, whatever contents exist.
		return !formatName.equals(sysObject.getContentType()) && hasContent(sysObject, formatName);
	}
}
