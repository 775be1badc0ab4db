/*
 * Shifts the destination page of hyperlinks on each selected object by a page count read from the
 * dialog, in the direction given by the orientation parameter.
 */
package com.emc.d2fs.dctm.dialogs.d2link;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.hyperlink.D2HyperlinkService;

public class ShiftpageHyperlinkDialog extends AbstractDialog implements ID2Dialog
{

    @Override
    public XmlNode validDialog(D2fsContext context) throws Exception {
    	ParameterParser parameterParser = context.getParameterParser();

        int shiftPage = parameterParser.getIntParameter("shift_page");
        String type = parameterParser.getStringParameter("orientation_page_shifting");
        
        int count = context.getObjectCount();
        // The shift amount and orientation are read once and applied unchanged to every object,
        // each through a new D2HyperlinkService.
        for (int i = 0; i < count; i++) {
        	new D2HyperlinkService().shiftDestinationPage(context.revertToContext(), context.getId(i).toString(), shiftPage, type);
        }
        return XmlFactory.getRootSuccess();
    }

}
