/*
 * Builds a delegation dialog in create or edit mode, and saves it through SaveDelegation. Create
 * mode applies when the "mode" parameter equals "create", ignoring case. In that mode an empty id
 * list is set on the context before the base dialog is built. In edit mode the delegation is read
 * from the first object. Editing a current delegation gives a read-only dialog. Otherwise the
 * title, the date validation messages and the enabled state of the two user combos are adjusted.
 */
package com.emc.d2fs.dctm.dialogs.delegation;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.actions.delegation.SaveDelegation;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.assistances.ListDelegationManagedUsers;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;

public class DelegationDialog extends AbstractDialog implements ID2Dialog {
	public DelegationDialog(){
		
	}
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes)
			throws Exception {
		
		ParameterParser parameterParser = context.getParameterParser();
		String mode = parameterParser.getStringParameter("mode");
		
		// A missing mode parameter means edit mode.
		boolean createMode    = (mode != null && mode.equalsIgnoreCase("create"));
		boolean delegationNotActive=false;
		if(createMode){
			context.setListId(new ArrayList<String>());
		} else {
			// In edit mode the first object is cast to ID2cDelegation.
			ID2cDelegation dlg = (ID2cDelegation) context.getFirstObject();
			delegationNotActive = !dlg.isCurrentDelegation();
		}
		XmlNode result = super.buildDialog(context, attributes);
				
		// Read-only exactly when editing a delegation that is current. Every other case, namely
		// create mode or an inactive delegation, goes to the else branch.
		if(!createMode && delegationNotActive == false){
			result.setAttribute("readonly", true);
		} else {
			// The label comes from the createTitle node, and it is used both in create mode and
			// when editing an inactive delegation.
			XmlNode createTitle = result.getFirstXmlNodeByNameDescent("createTitle");
			if(createTitle != null){
				result.setAttribute("label", createTitle.getValue());
			}
			MultiResourceBundle labelsBundle = context.getDialogBundle();
			XmlNode dateBegin = result.getFirstXmlNodeByAttributeDescent("id","date_begin");
			if(dateBegin != null){
				dateBegin.setAttribute("validation_message", labelsBundle.getString("error_date_begin"));
			}		
			XmlNode dateEnd = result.getFirstXmlNodeByAttributeDescent("id","date_end");
			if(dateEnd != null){
				dateEnd.setAttribute("validation_message", labelsBundle.getString("error_date_end"));
			}		
			XmlNode userCombo = result.getFirstXmlNodeByAttributeDescent("id","object_name");
			if(userCombo != null){			
				  ListDelegationManagedUsers assistance =new ListDelegationManagedUsers();
		          XmlNode usernodes = (XmlNode) assistance.getValue(context, context.getDialogBundle(), null);
		          if(usernodes!=null){
		        	  // When there is exactly one managed user, its option is preselected with the
		        	  // attribute "s".
		        	  if(usernodes.getChildNodes().size() == 1) {
		        		  XmlOptionEx option=(XmlOptionEx) usernodes.getChildNodes().get(0);
		        		  option.setAttribute("s", true);		        		  
		        	  }
		        	  userCombo.appendAllChildNode(usernodes);	
		          }
		          // In this branch createMode or delegationNotActive is always true, so in
		          // practice editability depends on there being two or more options. With 1 option
		          // the combo stays disabled; with 3 options it is enabled.
		          boolean isUserComboEditable = usernodes != null && usernodes.getChildNodes().size() > 1 && (createMode || delegationNotActive);
		          // The enabling attribute's name depends on the mode: condition_enabled_create in
		          // create mode, condition_enabled_edit otherwise.
		          if(createMode){
		        	  userCombo.setAttribute("condition_enabled_create",isUserComboEditable);
		          } else {
		        	  userCombo.setAttribute("condition_enabled_edit",isUserComboEditable);		        	  
		          }
			}
			XmlNode userToCombo = result.getFirstXmlNodeByAttributeDescent("id","user_to");
			if(userToCombo != null){
				// Always true here, because the read-only case never reaches this branch.
				boolean isDelegateComboEditable = createMode || delegationNotActive;				
				if(createMode){
		        	userToCombo.setAttribute("condition_enabled_create",isDelegateComboEditable);
				} else {
		        	userToCombo.setAttribute("condition_enabled_edit",isDelegateComboEditable);		        	  
				}
			}
		}
		return result;
	}
	
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		return new SaveDelegation().executeAction(context);
	}
}
