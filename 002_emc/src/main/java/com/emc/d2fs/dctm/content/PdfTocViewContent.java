/*
 * Builds a table-of-contents tree from the bookmarks of a PDF rendition. The object is the
 * context's first object, or the one with the given id if the context holds none. When the object
 * has "pdf" content, the file is fetched and PdfFile reads its bookmarks. Each bookmark map, along
 * with its nested "Kids" lists, is turned recursively into a Node that carries Page, Title and
 * icon attributes. Any exception is logged, and the root is returned with whatever children it had
 * by then.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.pdf.api.config.beans.PdfFile;

import java.util.List;
import java.util.Map;

public class PdfTocViewContent extends AbstractContent implements ID2Content {

	/**
	 * Counter behind the node ids; it belongs to the instance and is never reset, so ids keep
	 * rising across calls on the same instance.
	 */
	private int cpt;

	public final static String TOC_ATTR_PAGE = "Page";
	public final static String TOC_ATTR_TITLE = "Title";
	public final static String TOC_ATTR_ICON = "icon";

	@Override
	public Node getBrowserContent(D2fsContext context, String id,
			String objectType) throws DfException, D2fsException {
		List<Map<String, List<?>>> listBookMark;
		Node result = new Node();

		IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
		if (sysObject == null) {
			sysObject = (IDfSysObject) context.getObject(id);
		}

		try {
			// An object without "pdf" content gets back an empty root.
			if (DfObjectUtil.hasContent(sysObject, "pdf")) {
				String fileName = D2ContentManager.getFileEx(sysObject, null, "pdf", 0, false);

				PdfFile pdfFile = new PdfFile(fileName, false, true);

				listBookMark = pdfFile.getBookmarks();

				// A null or empty bookmark list leaves the root with no children.
				if (listBookMark != null && listBookMark.size() != 0) {
					getBookMarkTree(result, listBookMark);
				}
			}
		} catch (Exception ex) {
			LOG.error("{}", ex);
		}
		return result;
	}

	/**
	 * Ids are given in pre-order: a node takes its id before its kids. For bookmark A with kid B,
	 * followed by bookmark C, the ids are bookmark-toc-0, -1 and -2. A node gets its kids before
	 * it is added to its parent.
	 */
	private void getBookMarkTree(Node result, List listBookMark) {
		for (int i = 0; i < listBookMark.size(); i++) {
			Map bookMark = (Map) listBookMark.get(i);

			Node xRefNode = getXrefNode(bookMark);
			// kids
			if (bookMark.containsKey("Kids")) {
				getBookMarkTree(xRefNode, (List) bookMark.get("Kids"));
			}
			result.getNodes().add(xRefNode);
		}
	}

	public com.emc.d2fs.models.node.Node getXrefNode(Map bookMarkDetail) {
		com.emc.d2fs.models.node.Node result = new com.emc.d2fs.models.node.Node();

		result.setId("bookmark-toc-" + String.valueOf(cpt++));

		String page = (String) bookMarkDetail.get(TOC_ATTR_PAGE);
		// Keeps the text before the first space, e.g. "12 rest" gives "12". A value without a
		// space is kept whole, and a missing value stays null.
		if (page != null && page.indexOf(" ") >= 0) {
			page = page.substring(0, page.indexOf(" "));
		}

		result.getAttributes().add(AttributeUtils.createAttribute(TOC_ATTR_PAGE, page));

		String title = (String) bookMarkDetail.get(TOC_ATTR_TITLE);
		// The title doubles as the node label and may be null when the map has no Title entry.
		result.getAttributes().add(AttributeUtils.createAttribute(TOC_ATTR_TITLE, title));
		result.setLabel(title);

		// Every bookmark node gets the same fixed icon, both as an attribute and on the node
		// itself.
		String icon = "d2_toc_bookmark";

		AttributeUtils.updateListWithAttribute(result.getAttributes(),
				AttributeUtils.createAttribute(TOC_ATTR_ICON, icon));
		result.setIcon(icon);

		return result;
	}
}
