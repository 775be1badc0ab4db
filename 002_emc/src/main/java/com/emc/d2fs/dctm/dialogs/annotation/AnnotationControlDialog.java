/*
 * Builds the annotation control dialog by passing the localized control message to the shared
 * dialog builder. When the request says several objects are involved, it then marks the 'Apply to
 * all' button as visible.
 */
package com.emc.d2fs.dctm.dialogs.annotation;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationControlDialog extends AbstractDialog implements ID2Dialog {

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context
				.getDialogBundle();
		// Additionnal parameters
		String valueCtrl = labelsBundle.getString("control_message"); //$NON-NLS-1$
		// The bundle text goes in under the same control_message key as the only extra build
		// parameter, together with the first selected object.
		Map<String,String> map = new HashMap<String, String>();
		map.put("control_message", valueCtrl); //$NON-NLS-1$
		// Build !
		XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, context.getFirstObject(), map);
		// Visible 'Apply to all' button
		boolean isMultiple = context.getParameterParser().getBooleanParameter("isMultiple", false); //$NON-NLS-1$
		// isMultiple defaults to false, so a missing parameter leaves the button as the dialog
		// file defines it. A dialog file without a buttonOkForAll node is returned unchanged.
		if (isMultiple) {
			XmlNode buttonOkforAll = result.getFirstXmlNodeByAttributeDescent("id", "buttonOkForAll");
			if (buttonOkforAll != null) {
				buttonOkforAll.setAttribute("condition_visible", isMultiple);
			}
		}
		return result;
	}
	
}
