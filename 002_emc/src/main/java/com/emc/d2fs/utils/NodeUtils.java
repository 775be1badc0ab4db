package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.node.Node;

/**
 * Builds result nodes the way XmlFactory builds result XML: a root node whose type names the
 * outcome, carrying its values as attributes.
 */
public final class NodeUtils {

	/**
	 * Only static helpers; no instance is made.
	 */
	private NodeUtils() {
	}

	/**
	 * Returns a new, empty node of type "success".
	 */
	public static Node getRootSuccess() {
		Node result = new Node();
		result.setType("success");
		return result;
	}

	/**
	 * Sets the node's attribute of that name to the value, adding the attribute when the node
	 * has none of that name.
	 */
	public static void setAttribute(Node node, String name, String value) {
		// An existing attribute is updated in place, so the node never holds two attributes of the
		// same name.
		Attribute attribute = AttributeUtils.getAttributeFromList(node.getAttributes(), name);
		if (attribute != null) {
			attribute.setValue(value);
		} else {
			node.getAttributes().add(AttributeUtils.createAttribute(name, value));
		}
	}
}
