package com.emc.d2fs.dctm.dialogs.destroy;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

/**
 * The Class DestroyDialog adapts the behaviour in destroy/reference dialog box.
 * 
 * 
 */
public class DestroyDialog extends AbstractDialog implements ID2Dialog {

	/** The Constant PARAM_OK_FOR_ALL. */
	public static final String PARAM_OK_FOR_ALL = "okForAll";
	/** The OKFORALL dialog button id. */
	public static final String OKFORALL_BUTTON_ID = "buttonOkForAll";

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes)
			throws Exception {

		// Retrieving the informations in order to generate the destroy dialog
		// box.
		D2fsContext d2fsContext = context;
		URL dialogFile = d2fsContext.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		IDfPersistentObject perObject = context.getFirstObject();
		
		
		// The dialog is built from the default dialog file and bundle, with the first context
		// object as its subject.
		XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, perObject, null);
		
		// If this is a single reference of a document, change the title of the dialog box
		// and the name of the attribute to be specific for a version.
		XmlNode singleRef = null;
		// The version-specific title needs an object name, so the change is applied only when the
		// object is an IDfSysObject.
		if((singleRef = result.getFirstXmlNodeByAttributeDescent("id", "singleReference")) != null
				&& perObject instanceof IDfSysObject){
			// Renaming the id to "version" makes the field refer to a version rather than a single
			// reference.
			singleRef.setAttribute("id", "version");
			result.setAttribute("label", MessageFormat.format(labelsBundle.getString("singleReferenceDialogTitle"), ((IDfSysObject)perObject).getObjectName() ));
		}
		
		// Check if an "Ok For All" parameter was passed
		String okforallAttribute = context.getParameterParser().getStringParameter(PARAM_OK_FOR_ALL, null  );
		
		// The "Ok For All" button is hidden unless the parameter is given with a value other than
		// "false". The dialog file must contain a node with this button id, otherwise this throws.
		if(okforallAttribute == null || "false".equals(okforallAttribute)){
				XmlNode okforallNode = result.getFirstXmlNodeByAttributeDescent("id", OKFORALL_BUTTON_ID);
				okforallNode.setAttribute("condition_visible", false);
				
		}

		return result;
	}

}
