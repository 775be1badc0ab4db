/*
 * Reassigns a workflow task from its current performer to the user given in the delegate_to
 * parameter, then brings the workflow tracker's aliases, the linked attributes of attached
 * documents and the audit trail in line with the new performer. process resolves the queue item,
 * delegates through the D2 workitem, writes an audit entry on the tracker and calls
 * updateAliasInWorkflowTracker. For non-sequential tasks it also derives the alias name from the
 * activity performer and calls updateLinkedAttribute on an admin-session copy of the tracker.
 * updateLinkedAttribute copies the tracker alias value into the configured attribute of each
 * attachment, and saves and audits only the objects it changed.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2WFUpdateWorkflowAliasesMethod;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * reassignTask as method workflow<br>
 * <br>
 * <ul>
 * <li>delegate_to : the user to whom the task should be reassigned</li>
 * </ul>
 */
public final class TaskDelegate extends AbstractWorkflow implements ID2Workflow
{
    /**
     * The PARAM_DELEGATE_TO constant
     */
    public static final String PARAM_DELEGATE_TO = "delegate_to";

    /**
     * The PARAM_FROM_USER constant
     */
    public static final String PARAM_FROM_USER = "from_user";

    /**
     * The BPM_ACTIVITY_ALIAS constant
     */
    public static final String BPM_ACTIVITY_ALIAS = ".string_value$";

	/**
	 * Declared with the other parameter names, but process never reads it.
	 */
	public static final String PARAM_DELEGATE_TYPE ="delegate_type";
	
    /**
     * {@inheritDoc}
     */
    @Override
    public XmlNode process(D2fsContext p_context) throws DfException, D2fsException
    {
    	// The stopwatch is created only when debug logging is on, so the end-of-method timing
    	// check relies on it staying null otherwise.
    	StopWatch stopWatch = null;
    	if(LOG.isDebugEnabled())
    	{
	    	stopWatch = new StopWatch();
	    	stopWatch.start();
	    	LOG.debug("Task Delegation started at process Method :::::::::: "+stopWatch.toString());
    	}
        // The success root is returned unchanged on every path, including when no queue item is
        // found, the task is not delegatable or delegate_to is missing.
        XmlNode result = XmlFactory.getRootSuccess();
        IDfQueueItem queueItem = (IDfQueueItem) p_context.getFirstObject();
        if (queueItem == null)
        {
            // Used when the context has no selected object: the value of the from_user parameter
            // is treated as the id of the queue item to load.
            String queueItemId = p_context.getParameterParser().getStringParameter("from_user");
            queueItem = (IDfQueueItem) p_context.getObject(queueItemId);
        }
        if (queueItem != null)
        {
            ID2Workitem workItem = D2Workitem.getInstance(queueItem);
            String sUserOld = queueItem.getName();
            if(workItem.isDelegatable())
            {
	            // Defaults to null, so a request without delegate_to leaves the task untouched.
	            String sUser = p_context.getParameterParser().getStringParameter("delegate_to",null);
	            if (sUser != null)
	            {
	            	// A dormant task is first acquired in the name of its current owner, so that
	            	// the delegation below starts from an acquired task.
	            	if(queueItem.getTaskState().equals("dormant")) workItem.acquire(sUserOld);
	            	
	                IDfActivity activity = workItem.getActivity();
	
	                try
	                {
	                    // Refetches the queue item before reading it. A computed content_type is
	                    // cleared. Any failure here is only logged at debug level, so delegation
	                    // still proceeds.
	                    queueItem.fetch(null);
	                    String contentType = queueItem.getString("content_type");
	                    if ("computed".equals(contentType))
	                    {
	                        queueItem.setString("content_type", "");
	                        queueItem.save();
	                        LOG.debug("content_type reset");
	                    }
	                }
	                catch (Exception e)
	                {
	                    LOG.debug(new StringBuilder("Exception while setting content_type on delegation, not fatal : ").append(e).toString());
	                }
	                // Delegation happens before the tracker lookup, so the audit entry and alias
	                // updates below describe an assignment that has already changed.
	                workItem.delegateTask(sUserOld, sUser);
	                IDfWorkflow workflow = (IDfWorkflow) p_context.getSession().getObject(workItem.getWorkflowId());
	                ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
	                if (tracker != null)
	                {
	                    // Records who performed the delegation, on which activity, and the old and
	                    // new performer.
	                    DfAuditTrailEx.create(tracker, "d2_workflow_delegated_task", p_context.getSession().getUser(null).getUserName(), workItem.getActivity().getObjectName(), null, sUserOld, sUser, null, null, workItem.getActivity().getObjectName());
	
	                    ID2WorkflowConfig workflowConfig = tracker.getWorkflowConfig();
	                    // Runs for both sequential and parallel tasks, before the branch below
	                    // picks how the rest of the alias set is refreshed.
	                    updateAliasInWorkflowTracker(workflowConfig, tracker, activity, sUserOld, sUser);
	                    if (workItem.isSequential())
	                    {
	                        tracker.updateWorkflowAliasSet();
	                    }
	                    else
	                    {
	
	                        // Turns the performer name into an alias name. A leading percent sign
	                        // is dropped, so "%reviewer" becomes "reviewer". For a name containing
	                        // the string_value marker, the first character and everything from the
	                        // last dot are removed, so "Xabc.string_value$" becomes "abc".
	                        String alName = activity.getPerformerName();
	                        if ((alName != null) && alName.startsWith("%"))
	                        {
	                            alName = alName.substring(1);
	                        }
	                        else if (alName != null && alName.contains(BPM_ACTIVITY_ALIAS))
	                        {
	                            int dotIndex = alName.lastIndexOf(".");
	                            alName = alName.substring(1, dotIndex);
	                        }
	
	                        // alias and linked attribute updates are done through the admin session
	                        IDfSession adminSession = p_context.getAdminSession();
	                        // Reloads the tracker by id in the admin session so that attribute and
	                        // alias writes run with admin rights rather than the caller's.
	                        ID2cWorkflowTracker adminWorkflowTracker = (ID2cWorkflowTracker) adminSession.getObject(tracker.getObjectId());
	
	                        // A pseudo task only touches linked attributes, and only when it has
	                        // one; the workflow alias set is left as is.
	                        if (workItem.isPseudo())
	                        {
	                            if (workItem.hasLinkedAttribute())
	                            {
	                                LOG.debug(new StringBuilder("Task  : ").append(queueItem.getString("stamp")).append(" getting delegated is pseudo task , updating only Linked Attributes").toString());
	                                updateLinkedAttribute(adminWorkflowTracker, workflowConfig, alName, p_context.getSession());
	                            }
	                        }
	                        else
	                        {
	                            updateLinkedAttribute(adminWorkflowTracker, workflowConfig, alName, p_context.getSession());
	                            // The alias value is read from the caller-session tracker, which
	                            // updateAliasInWorkflowTracker has already saved with the new
	                            // user.
	                            D2WorkflowAliasValue workflowAliasValue = tracker.getTrackerAlias(alName);
	
	                            if (workflowAliasValue != null)
	                            {
	                                D2WFUpdateWorkflowAliasesMethod updateWorkflowAliasesMethod = new D2WFUpdateWorkflowAliasesMethod();
	                                updateWorkflowAliasesMethod.updateWorkflowAliasSet(adminWorkflowTracker, workflowAliasValue);
	                            }
	
	                        }
	
	                    }
	                }
	            }
       
            }
        }
        if(stopWatch != null)
        {
        	LOG.debug("Task Delegation Ended at process Method :::::::::: "+stopWatch.toString());
        	stopWatch.stop();
        }
        
        
        return result;
    }

    /**
     * Update alias set for changed user
     * 
     * @param workflowConfig
     * @param p_tracker
     * @param activity
     * @param sUserOld
     * @param delegatedUser
     * @throws DfException
     */
    protected void updateAliasInWorkflowTracker(ID2WorkflowConfig workflowConfig, ID2cWorkflowTracker p_tracker, IDfActivity activity, String sUserOld, String delegatedUser) throws DfException
    {
        // Stays null except for performer type 5, where the activity's session is passed to the
        // replace call.
        IDfSession session = null;
        String performer = activity.getPerformerName();
        // Only performers given as a percent-prefixed alias are handled; any other performer
        // returns without changes.
        if ((performer != null) && performer.startsWith("%"))
        {
            performer = performer.substring(1);
            D2WorkflowAliasValue aliasValue = p_tracker.getTrackerAlias(performer);
            if (aliasValue == null)
            {
                return;
            }

            // A list that already holds the delegated user is not touched. It then reaches the
            // single-value check, which a list value does not pass, so nothing is saved.
            if (aliasValue.isListValue() && !aliasValue.contains(delegatedUser))
            {
                if (activity.getPerformerType() == 5)
                {
                    // this performer type needs the activity session for the replacement
                    session = activity.getSession();
                    aliasValue.replace(sUserOld, delegatedUser, session);
                }
                else
                {
                    aliasValue.replace(sUserOld, delegatedUser);
                }
                // The tracker alias and the tracker are saved here, once for the list case and
                // once for the single-value case below.
                p_tracker.updateTrackerAlias(performer, aliasValue);
                p_tracker.save();
            }
            else if (aliasValue.isSingleValue())
            {
                // for single value we don't need to expand aliases before
                aliasValue.setValue(delegatedUser);
                p_tracker.updateTrackerAlias(performer, aliasValue);
                p_tracker.save();
            }
        }
    }

    /**
     * Put performer user name in an attribute
     * <p>
     * Use linked attribute from the alias configuration
     * 
     * @param tracker
     * @param workflowConfig
     * @param alName
     * @param callerSession
     * @throws DfException
     */
    protected void updateLinkedAttribute(ID2cWorkflowTracker tracker, ID2WorkflowConfig workflowConfig, String alName, IDfSession callerSession) throws DfException
    {
        // check if we have to update linked attribute
        String la = workflowConfig.getLinkedAttribute(alName);
        // The linked attribute name comes from the workflow configuration for this alias and is
        // used for every attachment.
        List<IDfSysObject> attachments = null;
        attachments = tracker.getAttachments(true, false, null);
        // No attachments means there is nothing to update, so the method returns early without
        // error.
        if ((attachments == null) || (attachments.size() == 0))
        {
            LOG.info("Cannot extract attachments. Exit.");
            return;
        }
        LOG.debug("Found {} attachments.", attachments.size());
        for (int iAttach = 0; iAttach < attachments.size(); iAttach++)
        {
            boolean saveNeeded = false;
            // check if LA is present in the docType
            IDfSysObject sysObject = attachments.get(iAttach);
            // Attachments whose type lacks the linked attribute are skipped entirely, with no save
            // or audit.
            if (sysObject.hasAttr(la))
            {
                // We need to save this object. Dump its content for future use.
                DfAuditDump.add(sysObject);
                // The checked-out state is read before any change, because it decides between
                // saveLock and save further down.
                boolean isCheckedOut = sysObject.isCheckedOut();
                DfAdminSysObject adminSysObject = new DfAdminSysObject(sysObject);

                D2WorkflowAliasValue workflowAliasValue = tracker.getTrackerAlias(alName);
                if (DfTypeUtil.isAttrRepeating(sysObject, la))
                {
                    List<String> listValues = workflowAliasValue.getListValues();
                    // check if we have to update the attribute
                    boolean updateAttr = false;
                    // The attribute is rewritten unless it holds the same number of values and
                    // each alias value is found at its own index. With alias [a, b] and attribute
                    // [a, b] nothing changes. With attribute [b, a], findString for "a" returns 1
                    // instead of 0, so the attribute is rebuilt.
                    if (listValues.size() == sysObject.getValueCount(la))
                    {
                        for (int i = 0; i < listValues.size(); i++)
                        {
                            String value = listValues.get(i);
                            if (sysObject.findString(la, value) != i)
                            {
                                updateAttr = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        updateAttr = true;
                    }

                    if (updateAttr)
                    {
                        saveNeeded = true;
                        // Truncating to zero and appending each value makes the attribute an exact
                        // copy of the alias list, in alias order.
                        sysObject.truncate(la, 0);
                        LOG.debug("--- truncate {}", la);
                        for (int i = 0; i < listValues.size(); i++)
                        {
                            sysObject.appendString(la, listValues.get(i));
                            LOG.debug("--- append {} = {}", la, listValues.get(i));
                        }
                    }
                }
                else
                {
                    // this is single value attr
                    String value = workflowAliasValue.getSingleValue();
                    // A single-valued attribute is only overwritten when its current value is
                    // non-null and differs from the alias value.
                    if ((sysObject.getString(la) != null) && !sysObject.getString(la).equals(value))
                    {
                        sysObject.setString(la, value);
                        LOG.debug("--- set {} = {}", la, value);
                        saveNeeded = true;
                    }
                }
                if (saveNeeded)
                {
                    LOG.debug("Object '{}' is updated. Save and audit.", sysObject.getObjectName());
                    // save attachment and generate audit record
                    if (isCheckedOut)
                    {
                        // A checked-out object is saved with saveLock so that it keeps its lock;
                        // any other object is saved normally.
                        adminSysObject.saveLock();
                    }
                    else
                    {
                        adminSysObject.save();
                    }

                    // Login and domain go into the core method arguments, while the display name
                    // goes into the audit record.
                    String callerUserLogin = callerSession.getLoginInfo().getUser();
                    String callerUserDomain = callerSession.getLoginInfo().getDomain();
                    String callerDisplayName = callerSession.getLoginUserName();

                    D2AuditConfig.apply(sysObject, "d2_properties_save", callerDisplayName, workflowConfig.getObjectName(), tracker.getWorkflow().getObjectName(), null, null, null);

                    // run the core method on the saved attachment
                    Map<String, Object> arguments = new HashMap<String, Object>();
                    arguments.put("-id", sysObject.getObjectId());
                    arguments.put("-caller_login", callerUserLogin);
                    arguments.put("-caller_domain", callerUserDomain);
                    arguments.put("-naming", false);
                    arguments.put("-autolink", false);
                    arguments.put("-security", true);
                    // D2CoreMethod runs locally against the saved attachment in the tracker's
                    // session, with naming and autolink off and security on.
                    D2Method.startLocally(tracker.getSession(), tracker.getSession(), D2CoreMethod.class, arguments);
                }
                else
                {
                    // An unchanged but checked-out object still goes through saveLock; an
                    // unchanged object that is not checked out is left alone.
                    if (isCheckedOut)
                    {
                        adminSysObject.saveLock();
                    }
                    LOG.debug("Object '{}' is not updated. No save needed if the document is not checked out", sysObject.getObjectName());
                }

            }

        }
    }
}
