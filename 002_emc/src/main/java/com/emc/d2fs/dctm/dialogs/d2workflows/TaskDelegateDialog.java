/*
 * Builds and submits the delegation dialog for a single queue item. buildDialog loads the dialog
 * XML. When the item is routed through a workflow, it reads the current activity's delegate_type
 * and delegate_<type> settings from the D2 workflow config and writes them onto the delegate_to
 * field as assistance_type and assistance_<type>. If either setting is missing, it uses a built-in
 * user DQL instead. The workflow's first packaged object, when found, is handed to
 * DialogProcessor. validDialog checks the dialog constraints, then delegates the task named by the
 * id parameter to the user chosen in delegate_to.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public final class TaskDelegateDialog extends AbstractDialog
        implements ID2Dialog {

	/**
	 * The two prefixes are also read by TaskDelegateWfManagerDialog. The default DQL lists
	 * non-group users whose workflow_disabled is 0, and it keeps a $value(filter) token in its
	 * where clause.
	 */
	public final static String
        DELEGATE_PREFIX = "delegate_",
        ASSISTANCE_TYPE_PREFIX = "assistance_",
		DEFAULT_USER_DQL_ASSISTANCE =
			"select user_name as name, user_name as label "
					+ "from dm_user "
					+ "where r_is_group=false and  workflow_disabled =0 and $value(filter) "
					+ "order by 1";

	public XmlNode buildDialog(D2fsContext context,
			List<Attribute> attributes) throws Exception {

        IDfSession session = context.getSession();
		IDfQueueItem pQitem = (IDfQueueItem) context.getFirstObject();
		URL dialogUrl = context.getXmlDialogFile();
		
		XmlNode xmlTaskDialog = XmlUtil.loadFromURL(dialogUrl).getRootXmlNode();

        IDfPersistentObject perObject = null;
        // Only a queue item with a non-null router id yields a workitem and workflow to read
        // settings from; otherwise the XML is processed as loaded, with no object set.
        if ((pQitem != null) && (pQitem.getRouterId().isNull() == false)) {
            IDfWorkitem workItem = pQitem.getWorkitem();
            IDfWorkflow workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
            ID2cWorkflowTracker workflowTracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);

            String sDelegateType = null,
                   sDelegateAssistance = null;
            
            if (workflowTracker != null) {
                ID2WorkflowConfig config = workflowTracker.getWorkflowConfig();
                XmlNode configActivity = config.getActivityNodeByName(workItem.getActivity().getObjectName());

                // Example: delegate_type="dictionary" with delegate_dictionary set gives
                // assistance_type="dictionary" and assistance_dictionary set to that value. A type
                // other than dql or dictionary leaves the assistance null, so the default DQL
                // replaces it.
                if (configActivity.hasAttribute("delegate_type")) {
                    sDelegateType = configActivity.getStringAttribute("delegate_type");

                    if ("dql".equals(sDelegateType) 
                            || "dictionary".equals(sDelegateType)) {

                        if (configActivity.hasAttribute(DELEGATE_PREFIX + sDelegateType)) {
                            sDelegateAssistance = configActivity.getStringAttribute(DELEGATE_PREFIX + sDelegateType);
                        }

                        //now extract the primary object
                        List<IDfSysObject> listPerObjects = D2WorkflowUtils.getPackagedSysObjects(workflow);
                        // The primary object is looked up only for dql or dictionary types, so
                        // perObject stays null for any other type.
                        if ((listPerObjects != null) && (listPerObjects.size() > 0)) {
                            perObject = listPerObjects.get(0);
                        }
                    }
                }
            }

            // A missing type or query switches to the built-in user DQL, and the field is marked
            // asynchronous and limited whatever the option checked in the next branch says.
            if (StringUtil.isNullOrEmpty(sDelegateAssistance) || StringUtil.isNullOrEmpty(sDelegateType)) {
                sDelegateType = "dql";
                sDelegateAssistance = DEFAULT_USER_DQL_ASSISTANCE;
                
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "asynchronous", Boolean.TRUE.toString());
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "limit", Boolean.TRUE.toString());

            }
            else if (sDelegateType.equals("dql") 
                            && D2fsOptions.getInstance().isDelegationUsersAsynchronous()) {
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "asynchronous", Boolean.TRUE.toString());
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "limit", Boolean.TRUE.toString());
            }

            // With the asynchronous users option on, a dql field triggers on ALL. Any $ tokens in
            // the query, including those in the default DQL, are resolved against the primary
            // object when there is one.
            if (sDelegateType.equals("dql") 
                    && D2fsOptions.getInstance().isDelegationUsersAsynchronous()) {
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "trigger_action", "ALL");
                if (perObject != null) {
                    sDelegateAssistance = D2DollarReplace.getStringForDql(sDelegateAssistance, perObject);
                }
            }
         
            // Both attributes are written on every routed path, because the fallback above leaves
            // the type non-null.
            D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", ASSISTANCE_TYPE_PREFIX + "type", sDelegateType);
            D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", ASSISTANCE_TYPE_PREFIX + sDelegateType, sDelegateAssistance);
        }

        MultiResourceBundle labelsBundle = context.getDialogBundle();
        DialogProcessor dialogProcessor = new DialogProcessor(context, xmlTaskDialog);
        dialogProcessor.setLabelsBundle(labelsBundle);
        if (perObject != null) {
            dialogProcessor.setObject(perObject);
        }

        return dialogProcessor.getDialog();
	}

	public XmlNode validDialog(D2fsContext context) throws Exception {

        // validate the dialog using constraint
        D2WorkflowLaunchDialog.validateWithDialogConstraint(context, this);

        // The constraint check runs first, and the delegation service then receives the raw id and
        // user name parameters.
        String id = context.getParameterParser().getStringParameter("id");
        String userName = context.getParameterParser().getStringParameter("delegate_to");

        D2WorkflowService d2WorkflowService = new D2WorkflowService();
        XmlNode xmlReturnValues = d2WorkflowService.delegateTaskEx(context, id, userName);

        return xmlReturnValues;
    }

}
