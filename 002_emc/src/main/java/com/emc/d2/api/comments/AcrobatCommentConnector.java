package com.emc.d2.api.comments;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Connects the documents to the server where Acrobat keeps the comments made on their PDF
 * renditions: its URL is the acrobat_cache_url setting of the repository's options (d2_options).
 */
public class AcrobatCommentConnector
{
	private static final String SETTING = "acrobat_cache_url";

	private AcrobatCommentConnector()
	{
	}

	/** URL of the comment server of the session's repository, or null when none is set. */
	public static String getCacheUrlServer(IDfSession session) throws DfException
	{
		// The qualification selects a d2_options object. If there is none, or it lacks the
		// attribute, the result is null.
		IDfPersistentObject options = session.getObjectByQualification("d2_options");
		return options != null && options.hasAttr(SETTING) ? options.getString(SETTING) : null;
	}

	/**
	 * URL that opens the rendition of the document in the format for commenting, on the comment
	 * server; with refresh, the server reads the rendition again.
	 */
	public static String getUrl(IDfSysObject sysObject, String format, boolean refresh) throws DfException
	{
		String server = getCacheUrlServer(sysObject.getSession());
		// An empty setting counts as no server.
		if (server == null || server.isEmpty())
			return null;
		try
		{
			// Uses "&" when the server URL already has a query and "?" otherwise. Docbase and
			// format are URL-encoded; the id is appended as is.
			return server + (server.contains("?") ? "&" : "?") + "docbase=" + URLEncoder.encode(sysObject.getSession().getDocbaseName(), "UTF-8")
				+ "&id=" + sysObject.getObjectId().getId() + "&format=" + URLEncoder.encode(format, "UTF-8") + "&refresh=" + refresh;
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported; the exception is wrapped only to keep the DfException
			// signature.
			throw new DfException(e);
		}
	}
}
