/*
 * Base for dialogs that load an XML dialog definition, pair it with a labels bundle and the
 * context's first object, and let DialogProcessor produce the dialog XML. The public buildDialog
 * overloads differ only in which inputs they resolve from the context themselves. Each one
 * configures DialogProcessor in the same order: labels bundle, object, optional type labels, then
 * default values. validDialog and cancelDialog report success without doing any work. Protected
 * helpers find nodes in an XmlNode tree by attribute and number child elements with an order
 * attribute, for subclasses that reshape the result.
 */
package com.emc.d2fs.dctm.dialogs;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractDialog implements ID2Dialog {
	public static final String PARAM_DIALOG = "dialog";
	public static final String PARAM_OBJECT_TYPE = "r_object_type";
	public static final String PARAM_MODE = "mode";
	public static final String PARAM_WIDGET_ORDER = "widgetOrder";
	public static final String PARAM_ATTR_TYPE = "attrtype";

	private static final String ORDER = "order";
	public static final String ATTR_ASSISTANCE_DQL = "assistance_dql";

	/**
	 * Null until set or first needed; the overloads that read it fill it from
	 * ClassUtil.getCallingBaseClassName and keep that value for every later call.
	 */
	protected String dialogName = null;

	public void setDialogName(String dialogName) {
		this.dialogName = dialogName;
	}

	/**
	 * @see com.emc.d2fs.dctm.dialogs.ID2Dialog#
	 *      buildDialog(
	 *      com.emc.d2fs.dctm.web.services.D2fsContext, java.util.List)
	 */

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes)
			throws Exception {
		XmlNode result = XmlFactory.getRootData();
		if (dialogName == null) {
			dialogName = ClassUtil.getCallingBaseClassName();
		}
		// The attributes argument is not read; the dialog file, bundle and object type are all
		// resolved from the context by dialog name.
		URL dialogFile = context.getXmlDialogFile(dialogName);
		MultiResourceBundle labelsBundle = context.getDialogBundle(dialogName);
		// The object type comes from the r_object_type request parameter and may be null.
		String objectType = context.getParameterParser().getStringParameter(
				PARAM_OBJECT_TYPE, null);
		result = buildDialog(context, dialogFile, labelsBundle,
				context.getFirstObject(), objectType, null);
		return result;
	}
	
	public XmlNode buildDialog(D2fsContext context, Map defaultValues)
			throws Exception {
		XmlNode result = XmlFactory.getRootData();
		if (dialogName == null) {
			dialogName = ClassUtil.getCallingBaseClassName();
		}
		URL dialogFile = context.getXmlDialogFile(dialogName);
		MultiResourceBundle labelsBundle = context.getDialogBundle(dialogName);
		String objectType = context.getParameterParser().getStringParameter(
				PARAM_OBJECT_TYPE, null);
		result = buildDialog(context, dialogFile, labelsBundle,
				context.getFirstObject(), objectType, defaultValues);
		return result;
	}

	/**
	 * Returns the parsed definition as it is, without running DialogProcessor over it.
	 */
	public XmlNode getXmlDialog(D2fsContext context) throws Exception {
		if (dialogName == null) {
			dialogName = ClassUtil.getCallingBaseClassName();
		}
		URL dialogFile = context.getXmlDialogFile(dialogName);
		return XmlUtil.loadFromURL(dialogFile).getRootXmlNode();
	}

	public XmlNode buildDialog(D2fsContext context, URL dialogFile,
			MultiResourceBundle labelsBundle,
			IDfPersistentObject persistentObject, Map defaultValues)
			throws Exception {
		// Passing a null object type skips the type-specific labels bundle.
		return buildDialog(context, dialogFile, labelsBundle,
				persistentObject, null, defaultValues);
	}

	public XmlNode buildDialog(D2fsContext context, URL dialogFile,
			MultiResourceBundle labelsBundle,
			IDfPersistentObject persistentObject, String objectType,
			Map defaultValues) throws Exception {
		XmlNode configDialog = XmlUtil.loadFromURL(dialogFile)
				.getRootXmlNode();
		DialogProcessor dialogProcessor = new DialogProcessor(context,
				configDialog);
		dialogProcessor.setLabelsBundle(labelsBundle);
		dialogProcessor.setObject(persistentObject);
		// Type-specific labels are loaded only when an object type is known.
		if (objectType != null) {
			dialogProcessor.setDctmLabelsBundle(objectType);
		}
		dialogProcessor.setDefaultValues(defaultValues);
		XmlNode result = dialogProcessor.getDialog();

		return result;
	}

	public XmlNode buildDialog(D2fsContext context, XmlNode configDialog,
			Map defaultValues) throws Exception {
		// Lets a caller supply an already parsed or modified definition instead of a file; the
		// rest mirrors the file-based overload.
		DialogProcessor dialogProcessor = new DialogProcessor(context,
				configDialog);
		if (dialogName == null) {
			dialogName = ClassUtil.getCallingBaseClassName();
		}
		MultiResourceBundle labelsBundle = context.getDialogBundle(dialogName);
		String objectType = context.getParameterParser().getStringParameter(
				PARAM_OBJECT_TYPE, null);

		dialogProcessor.setLabelsBundle(labelsBundle);
		dialogProcessor.setObject(context.getFirstObject());
		if (objectType != null) {
			dialogProcessor.setDctmLabelsBundle(objectType);
		}
		dialogProcessor.setDefaultValues(defaultValues);
		XmlNode result = dialogProcessor.getDialog();

		return result;
	}

	/**
	 * @see com.emc.d2fs.dctm.dialogs.ID2Dialog#validDialog(com.emc.d2fs.dctm.web.services.D2fsContext)
	 */
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		return XmlFactory.getRootSuccess();
	}

	/**
	 * @see com.emc.d2fs.dctm.dialogs.ID2Dialog#cancelDialog(com.emc.d2fs.dctm.web.services.D2fsContext)
	 */
	@Override
	public XmlNode cancelDialog(D2fsContext context) throws Exception {
		return XmlFactory.getRootSuccess();
	}

	/**
	 * Utility method used to set the attribute value of an Xml node
	 * found by its id
	 */
	protected void setChildAttribute(XmlNode root, String id, String attrName,
			String attrValue) {
		XmlNode node = getChildById(root, id);
		if (node != null) {
			node.setAttribute(attrName, attrValue);
		}
	}

	/**
	 * Utility to retrieve a node in a Xml root node using as argument the id
	 */
	protected XmlNode getChildById(XmlNode root, String id) {
		return getChildByAttribute(root, "id", id);
	}

	/**
	 * Searches the node tree depth-first for the first node having the given
	 * attribute value; returns null if none matches.
	 */
	protected XmlNode getChildByAttribute(XmlNode root, String attribute,
			String value) {
		XmlNode result = null;
		// findXmlNodeByAttribute checks only root's direct children and returns -1 when none
		// matches. Each level is therefore scanned before the search descends, and root itself is
		// never tested.
		int pos = root.findXmlNodeByAttribute(attribute, value);
		if (pos == -1) {
			List<XmlNode> children = root.getChildNodes();

			for (XmlNode xmlNode : children) {
				// Children are searched in list order, and the first subtree with a match wins.
				XmlNode target = getChildByAttribute(xmlNode, attribute, value);
				if (target != null) {
					result = target;
					break;
				}
			}
		} else {
			result = root.getChildNode(pos);
		}
		return result;
	}

	/**
	 * Sets an increasing order attribute on the named children, recursively
	 */
	protected void setOrderForChildrenOf(XmlNode result) {
		List<XmlNode> nodes = result.getChildNodes();
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode xmlNode = nodes.get(i);
			String name = xmlNode.getName();
			// Elements named o are skipped
			if (name != null && !name.equalsIgnoreCase("o")) {
				// The order is the child's index plus one, so skipped o elements and unnamed nodes
				// still use up a number: children a, o, b get orders 1 and 3.
				xmlNode.setAttribute(ORDER, i + 1);
				setOrderForChildrenOf(xmlNode);
			}

			// Unnamed nodes with children: order their children
			// starting from the current index
			else if (name == null && xmlNode.getChildNodes() != null
					&& xmlNode.getChildNodes().size() > 0) {
				// Named children of an unnamed group are numbered from i plus one, continuing from
				// the group's own position.
				setOrderForChildrenOf(xmlNode, i);
			}
		}
	}

	/**
	 * Sets an increasing order attribute on the named children, starting
	 * after startOrderIndex
	 */
	protected void setOrderForChildrenOf(XmlNode result, int startOrderIndex) {
		List<XmlNode> nodes = result.getChildNodes();
		// Unlike the one-argument version, j advances only when a number is assigned, so a, o, b
		// starting at 0 get orders 1 and 2.
		int j = startOrderIndex;
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode xmlNode = nodes.get(i);
			String name = xmlNode.getName();
			// Elements named o are skipped
			if (name != null && !name.equalsIgnoreCase("o")) {
				xmlNode.setAttribute(ORDER, j + 1);
				j++;
				setOrderForChildrenOf(xmlNode);
			}

			// Unnamed nodes with children: order their children
			// starting from the current order index
			else if (name == null && xmlNode.getChildNodes() != null
					&& xmlNode.getChildNodes().size() > 0) {
				// The nested call keeps its own counter, so numbers used inside the group do not
				// advance j for the siblings that follow it.
				setOrderForChildrenOf(xmlNode, j);
			}
		}
	}
}
