package com.emc.d2fs.dctm.ui;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

/**
 * Gives the client the labels of a dialog, in the session's language.
 */
public final class GetLabels {

	public static final String PARAM_LIST = "list";

	private GetLabels() {
	}

	/**
	 * Returns a data node with one "label" child (attributes id and value) for each key of the
	 * bundle of the dialog named by the "dialog" parameter: the keys listed in the "list"
	 * parameter, or every key when none is listed.
	 */
	public static XmlNode getLabels(D2fsContext context) throws Exception {
		ParameterParser parameterParser = context.getParameterParser();
		String dialogName = parameterParser.getStringParameter(AbstractDialog.PARAM_DIALOG, null);
		// The dialog name is taken as given and may be null when the parameter is absent.
		MultiResourceBundle labelsBundle = context.getDialogBundle(dialogName);

		XmlNode result = XmlFactory.getRootData();
		List<String> keys = parameterParser.getListParameter(PARAM_LIST);
		if (keys.isEmpty()) {
			// Without a list, every entry of the bundle is sent; String.valueOf turns a null key
			// or value into "null".
			for (Map.Entry<Object, Object> entry : labelsBundle.entrySet()) {
				appendLabel(result, String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		} else {
			// Labels follow the order of the list, one per entry, duplicates included.
			for (String key : keys) {
				// The key itself is passed as the second argument.
				appendLabel(result, key, labelsBundle.getString(key, key));
			}
		}
		return result;
	}

	private static void appendLabel(XmlNode result, String key, String value) {
		XmlNode label = result.appendChildNode("label");
		label.setAttribute("id", key);
		label.setAttribute("value", value);
	}
}
