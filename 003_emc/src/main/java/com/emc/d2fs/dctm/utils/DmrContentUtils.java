package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Finds the content object (dmr_content) that holds one content of a document.
 */
public final class DmrContentUtils
{
	private DmrContentUtils()
	{
	}

	/**
	 * The content object given by its id when that id is set; otherwise the content of the object in
	 * the format (its own format when null), page and page modifier given. Null when there is none.
	 * The client address is the one of the caller that will read the content.
	 */
	public static IDfPersistentObject getContent(IDfSysObject sysObject, IDfId contentId, String formatName,
			int pageNumber, String pageModifier, String clientIp) throws DfException
	{
		// A set content id wins, and format, page and modifier are then ignored.
		if (contentId != null && !contentId.isNull())
			return sysObject.getSession().getObject(contentId);
		String format = formatName != null ? formatName : sysObject.getContentType();
		// When neither the caller nor the object gives a format, there is no content to look for.
		if (format == null || format.length() == 0)
			return null;
		// The page is an int and goes in unquoted. The format and modifier are quoted text, hence
		// the escaping.
		StringBuilder qualification = new StringBuilder("dmr_content where any parent_id = '")
				.append(sysObject.getObjectId().getId()).append("' and full_format = '").append(escape(format))
				.append("' and any page = ").append(pageNumber);
		// A null modifier puts no condition on page_modifier. An empty one matches only an empty
		// modifier.
		if (pageModifier != null)
			qualification.append(" and any page_modifier = '").append(escape(pageModifier)).append('\'');
		return sysObject.getSession().getObjectByQualification(qualification.toString());
	}

	private static String escape(String value)
	{
		// Doubles each quote for a DQL string literal: o'brien becomes o''brien.
		return value.replace("'", "''");
	}
}
