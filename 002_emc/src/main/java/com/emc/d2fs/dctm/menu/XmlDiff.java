package com.emc.d2fs.dctm.menu;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;

import java.util.Map;

/**
 * Merges a delta into a menu. The delta has the shape of the menu; its nodes are matched with the
 * menu's nodes by id. A matched node takes the delta node's attributes (added or replaced) and
 * its children are merged the same way; a delta node whose id the menu does not hold, or that has
 * no id, is added under the matched parent, after the parent's existing children.
 */
public final class XmlDiff {

	private static final String DEFAULT_ID = "id";

	private XmlDiff() {
	}

	/**
	 * Merges the delta into the menu, matching nodes by their "id" attribute, and returns the
	 * menu. A null delta leaves the menu as it is.
	 */
	public static XmlDocument applyDelta(XmlDocument menu, XmlDocument delta) {
		if (menu != null && delta != null && delta.getRootXmlNode() != null) {
			applyDelta(menu.getRootXmlNode(), delta.getRootXmlNode(), DEFAULT_ID);
		}
		return menu;
	}

	/**
	 * Merges the delta node into the menu node, matching nodes by the idAttribute attribute, and
	 * returns the menu node.
	 */
	public static XmlNode applyDelta(XmlNode menu, XmlNode delta, String idAttribute) {
		if (menu == null || delta == null) {
			return menu;
		}
		mergeAttributes(menu, delta);
		for (XmlNode deltaChild : delta.getChildNodes()) {
			String id = deltaChild.getStringAttribute(idAttribute, null);
			// A delta node without an id is never matched and is always appended.
			XmlNode menuChild = (id == null) ? null : menu.getFirstXmlNodeByAttributeDescent(idAttribute, id);
			if (menuChild != null) {
				applyDelta(menuChild, deltaChild, idAttribute);
			} else {
				// Unmatched delta nodes go after the menu node's existing children, in delta
				// order.
				menu.appendXmlNode(deltaChild.getClone());
			}
		}
		return menu;
	}

	private static void mergeAttributes(XmlNode menu, XmlNode delta) {
		if (delta.getAttributes() != null) {
			// Delta attributes overwrite those of the same name, and menu attributes absent from
			// the delta stay. Menu a=1 b=2 with delta b=3 c=4 gives a=1 b=3 c=4.
			for (Map.Entry<String, Object> attribute : delta.getAttributes().entrySet()) {
				menu.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
	}
}
