/*
 * Builds and submits a delegation dialog covering every pending task of one activity in a tracked
 * workflow. fillTaskDataLists queries the activity's queue items and keeps the delegatable ones
 * the caller may see, filling three parallel lists. buildDialog takes delegation settings from the
 * first listed workitem, writes them onto the delegate_to field, and appends one option per listed
 * task to the dialog's first nested node. If no task is listed, it reports the cannotDelegateTask
 * failure. validDialog checks the dialog constraints and passes the id and delegate_to parameters
 * to the delegation service.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskDelegateWfManagerDialog extends AbstractDialog
        implements ID2Dialog {
    /**
     * Traces each queue item name read while the lists are filled.
     */
    private final static Logger LOG = LoggerFactory.getLogger(TaskDelegateWfManagerDialog.class.getName());

	public XmlNode buildDialog(D2fsContext context,
			List<Attribute> attributes) throws Exception {

        IDfSession session  = context.getSession();
		URL dialogUrl = context.getXmlDialogFile();
		
		XmlNode xmlTaskDialog = XmlUtil.loadFromURL(dialogUrl).getRootXmlNode();

        // These lists are parallel: index i in each describes the same candidate task, giving its
        // current user, its workitem id and its queue item id.
        List<String> userList = new ArrayList<String>();
        List<IDfId> wItemList = new ArrayList<IDfId>();
        List<IDfId> qItemList = new ArrayList<IDfId>();

        fillTaskDataLists(context, userList, wItemList, qItemList);

        IDfPersistentObject perObject = null;
        // The settings come only from the first collected workitem; its activity config and
        // attachment masters stand for every listed task. An empty list reports the
        // cannotDelegateTask failure through D2fsExceptionManager.
        if (!wItemList.isEmpty()) {
            IDfWorkitem workItem = (IDfWorkitem)session.getObject(wItemList.get(0));
            IDfWorkflow workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
            ID2cWorkflowTracker workflowTracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);

            String sDelegateType = null,
                    sDelegateAssistance = null;

            if (workflowTracker != null) {
                ID2WorkflowConfig config = workflowTracker.getWorkflowConfig();
                XmlNode configActivity = config.getActivityNodeByName(workItem.getActivity().getObjectName());

                // This follows the same rule as the single-task dialog. Only dql or dictionary
                // types read a delegate_<type> value and look up the primary object, which here is
                // the first attachment master of that workitem.
                if (configActivity.hasAttribute("delegate_type")) {
                    sDelegateType = configActivity.getStringAttribute("delegate_type");

                    if ("dql".equals(sDelegateType)
                            || "dictionary".equals(sDelegateType)) {

                        if (configActivity.hasAttribute(TaskDelegateDialog.DELEGATE_PREFIX + sDelegateType)) {
                            sDelegateAssistance = configActivity.getStringAttribute(TaskDelegateDialog.DELEGATE_PREFIX + sDelegateType);
                        }
                        
                        //now extract the primary object
                        List<IDfSysObject> listPerObjects = workflowTracker.getAttachmentMasters(workItem);
                        if ((listPerObjects != null) && (listPerObjects.size() > 0)) {
                            perObject = listPerObjects.get(0);
                        }
                    }
                }
            }

            // Unlike the single-task dialog, trigger_action ALL is set only on the explicit dql
            // branch with the asynchronous option, and the query's $ tokens are not resolved
            // against the primary object.
            if (StringUtil.isNullOrEmpty(sDelegateAssistance) || StringUtil.isNullOrEmpty(sDelegateType)) {
                sDelegateType = "dql";
                sDelegateAssistance = TaskDelegateDialog.DEFAULT_USER_DQL_ASSISTANCE;

                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "asynchronous", Boolean.TRUE.toString());
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "limit", Boolean.TRUE.toString());
            }
            else if (sDelegateType.equals("dql")
                    && D2fsOptions.getInstance().isDelegationUsersAsynchronous()) {
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "asynchronous", Boolean.TRUE.toString());
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "limit", Boolean.TRUE.toString());
                D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "trigger_action", "ALL");

            }

            D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", TaskDelegateDialog.ASSISTANCE_TYPE_PREFIX + "type", sDelegateType);
            D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", TaskDelegateDialog.ASSISTANCE_TYPE_PREFIX + sDelegateType, sDelegateAssistance);
        } else {
            D2fsExceptionManager.throwD2FailureException(context,"cannotDelegateTask",null);
        }

        if (userList == null || userList.size() == 0){
            D2fsExceptionManager.throwD2FailureException(context,"cannotDelegateTask",null);
        } else {
            // The options go under the node reached by taking the first child three times from the
            // dialog root.
            XmlNode nodeComboFrom = xmlTaskDialog.getChildNode(0).getChildNode(0).getChildNode(0);

            for (int i=0; i<userList.size(); i++) {
                // Each option's value is the queue item id and its label is the user name. For
                // example, lists [userA], [w1], [q1] give one option valued q1 and labelled userA.
                XmlOption xmlOption = new XmlOption(qItemList.get(i).toString(), userList.get(i));
                nodeComboFrom.appendXmlNode(xmlOption);
            }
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

        String id = context.getParameterParser().getStringParameter("id");
        String userName = context.getParameterParser().getStringParameter("delegate_to");

        D2WorkflowService d2WorkflowService = new D2WorkflowService();
        XmlNode xmlReturnValues = d2WorkflowService.delegateTaskEx(context, id, userName);

        return xmlReturnValues;
    }

    /**
     * Fills the parallel lists of user names, workitem ids and queue item ids
     * for the delegatable tasks of the given activity in the tracked workflow.
     */
    private void fillTaskDataLists(D2fsContext context,
            List<String> userList, List<IDfId> wItemList, List<IDfId> qItemList) throws D2fsException, DfException {
        IDfSession session = context.getSession();
        
        // The tracker id and activity name come from the workflowTrackerId and contextType request
        // parameters. The tracker is loaded through the session and cast directly.
        IDfId trackerId = context.getParameterParser().getIdParameter("workflowTrackerId");
        String activityName = context.getParameterParser().getStringParameter("contextType");

        ID2cWorkflowTracker tracker = (ID2cWorkflowTracker)session.getObject(trackerId);
        IDfWorkflow workFlow = tracker.getWorkflow();
        IDfId wfId = tracker.getWorkflow().getObjectId();

        // The supervisor name and the caller's privilege decide below whether every user's task is
        // listed or only the caller's own.
        String supervisorName = workFlow.getSupervisorName();
        int userPrivilege = session.getUser(null).getUserPrivileges();
        String userName = session.getLoginUserName();

        // pending queue items of the given activity in this workflow
        StringBuilder dql = new StringBuilder(128);
        // Joins each workitem of the workflow to its queue item on r_queue_item_id and keeps only
        // rows for the given activity whose queue item is not flagged deleted. The stamp column is
        // read back later as the queue item id.
        dql.append("select stamp,dmi_workitem.r_object_id,dmi_queue_item.name from dmi_workitem,dmi_queue_item ");
        dql.append("where r_workflow_id='");
        dql.append(wfId.toString());
        dql.append("' and  r_queue_item_id = dmi_queue_item.r_object_id and dmi_queue_item.task_name = '");
        // The activity name is quote-escaped before it is placed between single quotes.
        dql.append(StringUtil.escapeQuote(activityName));
        dql.append("' and dmi_queue_item.delete_flag=0");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql.toString());
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                IDfId objectId = col.getId("r_object_id");
                ID2Workitem workItem = D2Workitem.getInstance((IDfWorkitem)session.getObject(objectId));
                // Workitems that are not delegatable add nothing to the lists.
                if (workItem.isDelegatable()) {
                    // A pseudo workitem is replaced by its master: each pending pseudo queue item
                    // of the master is listed against the master's workitem id.
                    if (workItem.isPseudo()) {
                        ID2Workitem masterWorkitem = workItem.getMasterWorkitem();
                        List<IDfQueueItem> queueItems = masterWorkitem.getPseudoPendingQueueItems();
                        for (int i=0; i<queueItems.size(); i++) {
                            IDfQueueItem queueItem = queueItems.get(i);
                            String name = queueItem.getName();
                            LOG.info("<---- Name value from queueItem : " + name + "------>");
                            // superusers (privilege 16) and the supervisor see every user; others only themselves
                            if (userPrivilege == 16 || supervisorName.equals(userName)) {
                                boolean isUser = true;
                                try{
                                    // A name counts as a user only when it is non-empty and
                                    // resolves to a non-group. Any exception from the lookup,
                                    // including a null result, marks it as not a user, so it is
                                    // skipped.
                                    if (StringUtil.isNullOrEmpty(name) || session.getUser(name).isGroup()) {
                                            isUser = false;
                                    }
                                } catch (Exception e) {
                                    isUser = false;
                                }   
                                if(isUser){
                                    userList.add(name);
                                    wItemList.add(masterWorkitem.getObjectId());
                                    qItemList.add(queueItem.getObjectId());
                                }    
                            } else {
                                // Other callers get only entries whose queue item name equals
                                // their login name, with no group check.
                                if (userName.equals(name)) {
                                    userList.add(name);
                                    wItemList.add(masterWorkitem.getObjectId());
                                    qItemList.add(queueItem.getObjectId());
                                }
                            }
                        }
                        // Returning here stops reading further rows; the finally block still
                        // closes the collection.
                        return; // a pseudo workitem: only its master's pending queue items are listed
                    } else {
                        // For an ordinary workitem, the user name comes from the query row and the
                        // queue item id from its stamp column.
                        String name = col.getString("name");
                        LOG.info("<---- Name value from :col.getString(DfDocbaseConstantsEx.NAME :" + name + " ------>");
                        if (userPrivilege == 16 || supervisorName.equals(userName)) {
                            boolean isUser = true;
                            try{
                                if (StringUtil.isNullOrEmpty(name) || session.getUser(name).isGroup()) {
                                        isUser = false;
                                }
                            } catch (Exception e) {
                                isUser = false;
                            }    
                            if (isUser){
                                userList.add(name);
                                wItemList.add(objectId);
                                qItemList.add(col.getId("stamp"));
                            }    
                        } else {
                            if (userName.equals(name)) {
                                userList.add(name);
                                wItemList.add(objectId);
                                qItemList.add(col.getId("stamp"));
                            }
                        }
                    }
                }
            }
        } finally {
            // Closing in finally releases the collection on normal end, early return or exception.
            if (col != null) {col.close();}
        }
    }
    
}
