package com.emc.d2.api.d2link;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A hyperlink object (d2_link): "src_doc_chron_id" and "src_doc_version" (the source),
 * "dest_doc_chron_id" and "dest_doc_version" (the destination), "dest_page", "dest_bookmark",
 * "action_type" (URL for a link to "url").
 */
public class D2Link extends D2Config implements ID2Link {

	public static final String TYPE_NAME = "d2_link";

	/** The servlet that shows the destination of a link. */
	public static final String VIEW_SERVLET = "servlet/ViewLinkDestination";

	public D2Link() {
	}

	/**
	 * @return a new link (not saved) from a version of a source document to a version of a
	 *         destination document, a page and a bookmark of it ("link_type": 0 persistent, 1 placed
	 *         on the pages of the source only)
	 */
	public static ID2Link newLink(IDfSession session, IDfId srcChronicleId, IDfId destChronicleId, String srcVersionLabel,
			String destVersionLabel, String destPage, String destBookmark, int linkType) throws DfException {
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		object.setId("src_doc_chron_id", srcChronicleId);
		object.setString("src_doc_version", srcVersionLabel);
		object.setId("dest_doc_chron_id", destChronicleId);
		object.setString("dest_doc_version", destVersionLabel);
		// A missing page is stored as "". A missing bookmark leaves the attribute unset.
		object.setString("dest_page", destPage == null ? "" : destPage);
		if (destBookmark != null) {
			object.setString("dest_bookmark", destBookmark);
		}
		object.setInt("link_type", linkType);
		return asLink(object);
	}

	/** @return the link object seen as a link. */
	public static ID2Link asLink(IDfPersistentObject object) {
		return asConfig(ID2Link.class, D2Link.class, object);
	}

	/** @return the version of a document (by chronicle and version label), or null. */
	static IDfSysObject getVersion(IDfSession session, IDfId chronicleId, String versionLabel) throws DfException {
		if (chronicleId == null || chronicleId.isNull()) {
			return null;
		}
		// "(all)" searches every version, not only the current one. The chronicle id and the label
		// pick one version, and a null label means CURRENT.
		IDfId id = session.getIdByQualification("dm_sysobject (all) where i_chronicle_id = '" + chronicleId.getId()
			+ "' and any r_version_label = '" + StringUtil.escapeQuote(versionLabel == null ? "CURRENT" : versionLabel) + "'");
		return (id == null || id.isNull()) ? null : (IDfSysObject) session.getObject(id);
	}

	public String getD2LinkUrl() throws DfException {
		// A link whose action_type is "URL" goes to its url. Every other link goes through the
		// servlet with its own object id.
		if ("URL".equals(getOptionalString("action_type"))) {
			return getOptionalString("url");
		}
		return VIEW_SERVLET + "?linkId=" + getObjectId().getId();
	}

	public IDfSysObject getSrcObject() throws DfException {
		return getVersion(getSession(), getId("src_doc_chron_id"), getString("src_doc_version"));
	}

	public IDfSysObject getDestObject() throws DfException {
		return getVersion(getSession(), getId("dest_doc_chron_id"), getString("dest_doc_version"));
	}

	/**
	 * The page is changed only when the bookmark is found, and the link is not saved here.
	 */
	public int updateDestPageFromBookMark(File pdfFile) throws DfException {
		String bookmark = getOptionalString("dest_bookmark");
		if (StringUtil.isNullOrEmpty(bookmark)) {
			return 0;
		}
		try {
			PdfReader reader = new PdfReader(pdfFile.getPath());
			try {
				// The reader is closed in the finally block even when the bookmark search throws.
				int page = findPage(SimpleBookmark.getBookmark(reader), bookmark);
				if (page > 0) {
					setString("dest_page", String.valueOf(page));
				}
				return page;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new DfException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static int findPage(List<?> bookmarks, String title) {
		if (bookmarks == null) {
			return 0;
		}
		for (Object item : bookmarks) {
			Map<String, Object> bookmark = (Map<String, Object>) item;
			if (title.equals(bookmark.get("Title")) && bookmark.get("Page") != null) {
				// "Page" holds the page number followed by the view. For example, "12 XYZ 0 792 0"
				// gives 12.
				String page = bookmark.get("Page").toString().trim();
				int end = page.indexOf(' ');
				return Integer.parseInt(end == -1 ? page : page.substring(0, end));
			}
			int page = findPage((List<?>) bookmark.get("Kids"), title);
			if (page > 0) {
				return page;
			}
		}
		return 0;
	}

	/** @return the states of the links (see {@link com.emc.d2.api.d2link.resolvers.ID2linkResolvers}), by link id. */
	static Map<String, String> getStates(IDfSession session, List<IDfPersistentObject> links) throws DfException {
		Map<String, String> result = new HashMap<String, String>();
		for (IDfPersistentObject link : links) {
			String state;
			// The checks run in order. URL links are always valid. Next comes the version the link
			// binds. If only the CURRENT version exists, the link's version is gone; if nothing
			// exists, the document is gone.
			if ("URL".equals(link.hasAttr("action_type") ? link.getString("action_type") : null)) {
				state = "d2_link_valid";
			} else if (getVersion(session, link.getId("dest_doc_chron_id"), link.getString("dest_doc_version")) != null) {
				state = "d2_link_valid";
			} else if (getVersion(session, link.getId("dest_doc_chron_id"), "CURRENT") != null) {
				state = "d2_link_invalid_version";
			} else {
				state = "d2_link_dead";
			}
			result.put(link.getObjectId().getId(), state);
		}
		return result;
	}
}
