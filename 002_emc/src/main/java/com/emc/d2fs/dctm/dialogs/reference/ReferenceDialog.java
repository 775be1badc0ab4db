/*
 * Builds a reference dialog from the context's XML dialog file, label bundle and first object,
 * then hides the "Ok for all" button unless the request's okForAll parameter is present and not
 * "false".
 */
package com.emc.d2fs.dctm.dialogs.reference;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public class ReferenceDialog extends AbstractDialog implements ID2Dialog {
  public static final String PARAM_OK_FOR_ALL = "okForAll";
  /** The xml id for "Ok for all" button */
  public static final String OKFORALL_BUTTON_ID = "buttonOkForAll";

  @Override
  public XmlNode buildDialog(final D2fsContext context, List<Attribute> attributes) throws Exception {
    final URL dialogFile = context.getXmlDialogFile();

    final MultiResourceBundle labelsBundle = context.getDialogBundle();

    final IDfPersistentObject perObject = context.getFirstObject();

    final XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, perObject, null);

    final String okforallAttribute = context.getParameterParser().getStringParameter(PARAM_OK_FOR_ALL, null);

    // Only a missing value or exactly "false" hides the button; the match is case-sensitive, so
    // "False" or "true" leaves it visible.
    if (okforallAttribute == null || "false".equals(okforallAttribute)) {
      final XmlNode okforallNode = result.getFirstXmlNodeByAttributeDescent("id", OKFORALL_BUTTON_ID);
      okforallNode.setAttribute("condition_visible", false);
    }

    return result;
  }
}
