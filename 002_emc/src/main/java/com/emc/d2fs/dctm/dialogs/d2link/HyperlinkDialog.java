/*
 * Builds the hyperlink creation dialog and creates the link when it is submitted. buildDialog
 * picks a link type from the first selected object, loads the XML dialog definition, substitutes
 * the client host into the source document's assistance query, and then enables or fills
 * type-specific fields. validDialog asks D2HyperlinkService to create the link and returns its
 * URL, plus an id when the URL carries one.
 */
package com.emc.d2fs.dctm.dialogs.d2link;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.hyperlink.D2HyperlinkService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyperlinkDialog extends AbstractDialog implements ID2Dialog
{	
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception
	{		
		int linkType = 0;
		Map<String, Object> defaultValues = new HashMap<String, Object>();
	
		IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
		
		// Link type 1 is used only when the first object has "pdf" content; any other object gets
		// type 0.
		if (DfObjectUtil.hasContent(sysObject, "pdf"))
		{
	        linkType = 1;
	    }
	    else 
	    	linkType = 0;
	
	    URL dialogFile = context.getXmlDialogFile();
	    XmlNode configDialog = XmlUtil.loadFromURL(dialogFile).getRootXmlNode();

	    XmlNode srcDocNode = configDialog.getFirstXmlNodeByAttributeDescent("id", "src_doc_chron_id");
	    String dql = srcDocNode.getStringAttribute("assistance_dql");
	    
		// The "r_lock_machine" dollar value becomes the client host name, so the query only sees
		// what D2DollarReplace substitutes for that one key.
		Map<String, Object> dollarValue = new HashMap<String, Object>();
		dollarValue.put("r_lock_machine", context.getClientHostName());
		
	    dql = D2DollarReplace.getStringForDql(dql, dollarValue);
	    srcDocNode.setAttribute("assistance_dql", dql);
	    
	    defaultValues.put("link_type", linkType);
	    
	    XmlNode result = super.buildDialog(context, configDialog, defaultValues);	    
	    
	    // Type 0 disables the destination type field; type 1 instead points the hyperlink tree at
	    // the first selected object's id.
	    if (linkType == 0)
	    {
	    	XmlNode node = result.getFirstXmlNodeByAttributeDescent("id", "dest_type");
	    	if (node != null)
	    	{
	    		node.setAttribute("condition_enabled", false);	    		
	    	}
	    }
	    else 
	    {
	    	XmlNode node = result.getFirstXmlNodeByAttributeDescent("id", "tree-hyperlinks");
	    	if (node != null)
	    	{
	    		node.setAttribute("r_object_id", context.getId(0));
	    	}
	    }

	    result.setAttribute("link_type", linkType);	    
	    
		return result;		
	}	
		
	
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception
	{
		XmlNode result = XmlFactory.getRootSuccess();
		String hyperlink = new D2HyperlinkService().createHyperlink(context, null, null);
		result.setAttribute("url", hyperlink);
		// A result such as "abc;123" yields id "123", the second ';'-separated part; a URL with no
		// ';' keeps only the url attribute.
		if (hyperlink.contains(";"))
		{
			result.setAttribute("id", hyperlink.split(";")[1]);
	    }
	    return result;
	}	
}
