/*
 * Builds and submits a dialog that sets which version a hyperlink's destination points to.
 * buildDialog pre-fills the name and associate id from request parameters, and validDialog applies
 * the chosen version to every selected object through D2HyperlinkService.
 */
package com.emc.d2fs.dctm.dialogs.d2link;

import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.hyperlink.D2HyperlinkService;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeVersionHyperlinkDialog extends AbstractDialog implements ID2Dialog
{

    @Override
    public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
        // Both defaults fall back to an empty string when the request lacks the parameter, so the
        // form never receives a missing value.
        Map<String, String> defaultValues = new HashMap<>();
        defaultValues.put(DfDocbaseConstants.OBJECT_NAME, context.getParameterParser().getStringParameter(DfDocbaseConstants.OBJECT_NAME, ""));
        defaultValues.put("associate_id", context.getParameterParser().getStringParameter("associate_id", ""));
        return super.buildDialog(context, defaultValues);
    }

    @Override
    public XmlNode validDialog(D2fsContext context) throws Exception {

        int count = context.getObjectCount();
        // A new service is made for each selected object, and every object gets the same "version"
        // parameter value; with zero objects nothing changes but success is still returned.
        for (int i = 0; i < count; i++) {
        	new D2HyperlinkService().setDestinationVersion(context.revertToContext(), context.getId(i).toString(), context.getParameterParser().getStringParameter(
        			"version"));
        }
        return XmlFactory.getRootSuccess();
    }    
   

}
