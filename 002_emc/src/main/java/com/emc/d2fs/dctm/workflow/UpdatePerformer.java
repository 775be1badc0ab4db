/*
 * Updates the performer aliases of a workflow tracker from request parameters, checking each
 * requested value list before anything is saved. process finds the tracker from the context's
 * first object: a tracker, or a routed queue item whose work item supplies tracker and activity,
 * or else the tracker id parameter. It then walks every performer alias name in the tracker's
 * config, compares the requested values with the stored alias and collects the aliases that
 * changed. Count limits, users that may not be removed and sequential activities can stop the
 * whole request before the save. For REST requests, checkForPerformerIsUpdatableOrNot and
 * isReadOnlyPerformer limit which aliases may change.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowContentService;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class UpdatePerformer extends AbstractWorkflow implements ID2Workflow {

    @Override
    public XmlNode process(final D2fsContext context) throws Exception {
        XmlNode result = XmlFactory.getRootSuccess();
        // prepare data
        MultiResourceBundle dictionary = context.getDictionaryBundle(ID2Workflow.class, "WorkflowLaunch");

        final IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        // Read before the object type is known; it is only used when the first object is neither a
        // tracker nor a queue item.
        IDfId workflowTrackerId = parameterParser.getIdParameter(D2WorkflowContentService.WORKFLOW_TRACKER_ID, true);
        // retrieving tracker object need to be updated
        IDfPersistentObject perObject = context.getFirstObject();
        ID2cWorkflowTracker tracker = null;
        // Stays null unless the request came through a queue item; a non-null activity narrows
        // checkForPerformerIsUpdatableOrNot to that activity's own alias list.
        IDfActivity activity = null;
        if (perObject instanceof ID2cWorkflowTracker) {
            tracker = (ID2cWorkflowTracker) perObject;
        } else if (perObject instanceof IDfQueueItem) {
            IDfQueueItem queueItem = (IDfQueueItem) perObject;
            // A queue item with a null router id has no work item to resolve a tracker from, so
            // the request fails at once.
            if (queueItem.getRouterId().isNull()) {
                throw new DfException("taskFailed");
            }
            ID2Workitem workItem = D2Workitem.getInstance(queueItem);
            tracker = workItem.getWorkflowTracker();
            activity = workItem.getActivity();
        } else if (workflowTrackerId.isNull()) {
            throw new DfException("taskFailed");
        } else {
            perObject = session.getObject(workflowTrackerId);
            if (!(perObject instanceof ID2cWorkflowTracker)) // tracker not found?
            {
                throw new DfException("taskFailed");
            }
            tracker = (ID2cWorkflowTracker) perObject;
        }
        // Catches the queue item branch, where the work item may return no tracker.
        if (tracker == null) {
            throw new DfException("taskFailed");
        }

        ID2WorkflowConfig config = tracker.getWorkflowConfig();
        IDfWorkflow workflow = tracker.getWorkflow();

        List<D2WorkflowAliasValue> listAliasToUpdate = new ArrayList<D2WorkflowAliasValue>();
        // Raw list of alias names; each entry is cast to String below, and its order sets the
        // order of checks and of the audit string.
        List performers = config.getPerformerAliasNames();
        // Linked maps keep performer order, so the audit strings list aliases in config order.
        Map<String, String> oldPerformerAlias = new LinkedHashMap<>();
        Map<String, String> newPerformerAlias = new LinkedHashMap<>();
        for (int i = 0; i < performers.size(); i++) {
            String sPerformer = (String) performers.get(i);

            boolean isPerformerUpdatable = true;
            /*
             * Allowed updatable performers in WorkflowDetail
             */
            if (D2RestUtils.isD2RestRequest(context)) {
                // For REST, an alias is handled only when its parameter is present and the alias
                // passes the updatable check; other callers handle every alias, and a missing
                // parameter reads as "".
                isPerformerUpdatable = parameterParser.getStringParameter(sPerformer, null) != null
                        && checkForPerformerIsUpdatableOrNot(sPerformer, tracker, activity);
            }
            
            if(isPerformerUpdatable) {
            	String sNewValue = parameterParser.getStringParameter(sPerformer, "");
            	newPerformerAlias.put(sPerformer, sNewValue);
            	// The old value starts equal to the new one and is overwritten only when the
            	// stored alias is found to change, so untouched aliases show the same value on
            	// both sides of the audit.
            	oldPerformerAlias.put(sPerformer, sNewValue);
            
                String sTypeInput = config.getAliasTypeForPerformer(sPerformer);
                List<String> lNewValues = new ArrayList<String>();
                if (sNewValue != null) {
                    // A single input type is split on the ¬ separator as given, so "a¬b" gives [a,
                    // b]; other types expand the split names through group membership into user
                    // names, and "" stays an empty list.
                    if (sTypeInput.equals(D2WorkflowAliasValue.INPUT_TYPE_SINGLE)) {
                        lNewValues = StringUtil.split(sNewValue, "\u00ac");
                    } else if (sNewValue.length() > 0) {
                        lNewValues = new ArrayList<String>(DfUserUtil.computeUserNamesInGroups(session,
                                StringUtil.split(sNewValue, "\u00ac")));
                    }
                }
    
                // A minimum of zero or less turns the check off. With a minimum of 2 and the value
                // "a", one value is below 2 and the error carries "2" and the alias label.
                int iCountValues = config.getPerformerRequiredValuesCountMin(sPerformer);
                if (iCountValues > 0) {
                    if (lNewValues.size() < iCountValues) {
                        // REST callers get a D2fsException with a fixed code; other callers get a
                        // dictionary key through D2fsExceptionManager. The same split follows for
                        // every later check.
                        if (D2RestUtils.isD2RestRequest(context)) {
                            throw new D2fsException("REQUIRED_VALUES_COUNT_MIN_ERROR", "",
                                    D2fsException.TYPE.FAILURE, new Exception(), new String[] {
                                            Integer.toString(iCountValues),
                                            config.getPerformerAliasLabel(sPerformer) });
                        } else {
                            D2fsExceptionManager.throwD2FailureException(context, "requiredValuesCountMinError", new String[] {
                                    Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer) });
                        }
                    }
                }
                // The same counter is reused for the maximum; a maximum of 3 rejects "a¬b¬c¬d".
                iCountValues = config.getPerformerRequiredValuesCountMax(sPerformer);
                if (iCountValues > 0) {
                    if (lNewValues.size() > iCountValues) {
                        if (D2RestUtils.isD2RestRequest(context)) {
                            throw new D2fsException("REQUIRED_VALUES_COUNT_MAX_ERROR", "",
                                    D2fsException.TYPE.FAILURE, new Exception(), new String[] {
                                            Integer.toString(iCountValues),
                                            config.getPerformerAliasLabel(sPerformer) });
                        } else {
                            D2fsExceptionManager.throwD2FailureException(context, "requiredValuesCountMaxError", new String[] {
                                    Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer) });
                        }
                    }
                }
                // Three cases follow: no stored alias, a stored single value, or a stored list; a
                // stored single value equal to the request adds nothing.
                D2WorkflowAliasValue alias = tracker.getTrackerAlias(sPerformer);
                // A missing alias is created only when values were given, and its old audit value
                // is recorded as "".
                if ((alias == null) && (lNewValues.size() > 0)) {
                	oldPerformerAlias.put(sPerformer, "");
                    alias = new D2WorkflowAliasValue(sPerformer, lNewValues, sTypeInput);
                    listAliasToUpdate.add(alias);
                } else if ((alias != null) && alias.isSingleValue() && !sNewValue.equals(alias.getSingleValue())) {
                	oldPerformerAlias.put(sPerformer, alias.getSingleValue());
                    // A single-value alias takes the raw parameter string, not the split list.
                    alias.setValue(sNewValue);
                    listAliasToUpdate.add(alias);
                } else if ((alias != null) && alias.isListValue()) {
                    List currentValues = alias.getListValues();
                    oldPerformerAlias.put(sPerformer, convertListToString(currentValues));
                    // When neither list has entries the other lacks, the members match and only
                    // their order can differ; [a, b] against [b, a] lands here.
                    if ((ArrayUtil.removeAll(currentValues, lNewValues).size() == 0) && (ArrayUtil.removeAll(lNewValues, currentValues).size() == 0)) {
                        // no change
                        if (workflow != null) {
                            // Activities are matched by the performer name "%" followed by the
                            // alias name.
                            List<IDfActivity> activities = D2WorkflowUtils.getActivtiesForPerformer(workflow,
                                    new StringBuilder("%").append(sPerformer).toString());
    
                            boolean bIsSequential = false;
                            for (int activityIndex = 0; activityIndex < activities.size(); activityIndex++) {
                                if (D2WorkflowUtils.isSequentialActivity(activities.get(activityIndex))) {
    
                                    // With the TBO option on, a sequential activity bound to this
                                    // alias blocks a new order of its members: REST throws, other
                                    // callers get a failure root returned immediately, and no alias
                                    // from this request is saved. The same order is no update.
                                    boolean isWorkflowWithTBO = D2fsOptions.getInstance().isWorkflowWithTBO();
                                    if (isWorkflowWithTBO && !(lNewValues).equals(currentValues)) {
                                        LOG.info("Update performer is blocked for sequential WF");
                                        if (D2RestUtils.isD2RestRequest(context)) {
                                            throw new D2fsException("WORKFLOW_UPDATE_PERFORMER_FAILED_FOR_SEQUENTIAL_TBO",
                                                    "Performers are not allowed to be updated for sequential workflows",
                                                    D2fsException.TYPE.FAILURE, new Exception());
                                        } else {
                                            result = XmlFactory.getRootFailure();
                                            result.setAttribute("title", dictionary.getString("updatePerformerFailedTitle"));
                                            result.setAttribute("message",
                                                    dictionary.getString("updatePerformerFailedMessage"));
                                            return result;
                                        }
                                    }
    
                                    // The first sequential activity ends the scan; a reorder
                                    // matters only when one exists.
                                    bIsSequential = true;
                                    break;
                                }
                            }
    
                            // A new order on a sequential activity, such as [a, b] to [b, a], is
                            // checked against the process and then saved; in a parallel-only
                            // workflow the order change is dropped.
                            if (bIsSequential && !(lNewValues).equals(currentValues)) {
                                // alias can be modified
                                IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
                                TaskCheckWorkflowAliases.checkSequentialTask(context, config, process, workflow, sPerformer,
                                        lNewValues);
    
                                alias.setValue(lNewValues);
                                listAliasToUpdate.add(alias);
                            }
                        }
                    } else {
                        // alias value has been changed
    
                        if (!lNewValues.containsAll(currentValues)) {
                            // some users are removed => can perform an extra check
                            List notRemovableUsers = getNotRemovablePerformers(tracker, sPerformer);
                            // Every user returned by getNotRemovablePerformers must still be in
                            // the request, else the update is rejected and the error names those
                            // users joined by ", ".
                            if ((null != notRemovableUsers) && (notRemovableUsers.size() > 0)
                                    && !lNewValues.containsAll(notRemovableUsers)) {
                                if (D2RestUtils.isD2RestRequest(context)) {
                                    throw new D2fsException("REQUIRED_PERFORMER_USERS_ERROR", "",
                                            D2fsException.TYPE.FAILURE, new Exception(), new String[] {
                                                    config.getPerformerAliasLabel(sPerformer),
                                                    ArrayUtil.join(notRemovableUsers, ", ") });
                                } else {
                                    D2fsExceptionManager.throwD2FailureException(context, "requiredPerformerUsersError",
                                            new String[] { config.getPerformerAliasLabel(sPerformer),
                                                    ArrayUtil.join(notRemovableUsers, ", ") });
                                }
                            }
                        }
                        // With no workflow, the sequential checks are skipped and the new list is
                        // saved directly.
                        if (workflow != null) {
                            // With the TBO option on, a sequential activity bound to this alias
                            // blocks a change of its members as it blocks a new order above.
                            if (D2fsOptions.getInstance().isWorkflowWithTBO()) {
                                for (IDfActivity boundActivity : D2WorkflowUtils.getActivtiesForPerformer(workflow,
                                        new StringBuilder("%").append(sPerformer).toString())) {
                                    if (D2WorkflowUtils.isSequentialActivity(boundActivity)) {
                                        LOG.info("Update performer is blocked for sequential WF");
                                        if (D2RestUtils.isD2RestRequest(context)) {
                                            throw new D2fsException("WORKFLOW_UPDATE_PERFORMER_FAILED_FOR_SEQUENTIAL_TBO",
                                                    "Performers are not allowed to be updated for sequential workflows",
                                                    D2fsException.TYPE.FAILURE, new Exception());
                                        }
                                        // Reached only by non-REST callers, since the REST branch
                                        // above throws.
                                        result = XmlFactory.getRootFailure();
                                        result.setAttribute("title", dictionary.getString("updatePerformerFailedTitle"));
                                        result.setAttribute("message", dictionary.getString("updatePerformerFailedMessage"));
                                        return result;
                                    }
                                }
                            }
                            // Changed membership is checked against the process even when no
                            // activity is sequential; checkSequentialTask receives the full new
                            // list.
                            IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
                            TaskCheckWorkflowAliases.checkSequentialTask(context, config, process, workflow, sPerformer,
                                    lNewValues);
                        }
    
                        alias.setValue(lNewValues);
                        listAliasToUpdate.add(alias);
                    }
                }
            }
        }
        // only update if changes
        if (listAliasToUpdate.size() > 0) {
            // Aliases are written into the tracker, the tracker is saved, and only then is the
            // workflow alias set updated.
            tracker.updateTrackerAliases(listAliasToUpdate);
            tracker.save();
            tracker.updateWorkflowAliasSet();
            // Both maps hold at least one entry here, since any alias in the update list was first
            // put into them.
            String oldPerformerAliasString = getAuditString(oldPerformerAlias);
            String newPerformerAliasString = getAuditString(newPerformerAlias);
            // Records the session user and the workflow name, or null when the tracker has no
            // workflow.
            DfAuditTrailEx.create(tracker, "d2_workflow_performers_update",
					session.getUser(null).getUserName(), workflow != null ? workflow.getObjectName() : null, oldPerformerAliasString,
					newPerformerAliasString, null, null);
        }
        return result;
    }
    
    /*
     * Prepares an audit string for the given aliases.
     */
    private String getAuditString(Map<String, String> aliasValues) {
    	// Builds "name=[value]" entries joined by commas, so {A=x, B=""} gives "A=[x],B=[]". The
    	// map must not be empty, because the trailing comma is cut by taking all but the last
    	// character.
    	StringBuilder aliasesString = new StringBuilder();
    	for (Map.Entry<String, String> entry : aliasValues.entrySet()) {
    		String performer = entry.getKey();
    		String value = entry.getValue();
    		aliasesString.append(performer).append("=[").append(value).append("]").append(",");
        }
    	return aliasesString.substring(0, aliasesString.length() - 1);
	}
	/**
	 * Joins values with the ¬ separator used for parameters, so [a, b, c] gives "a¬b¬c" and an
	 * empty list gives ""; process passes the alias's raw list to it.
	 */
	public String convertListToString(List<String> l) {
        if (l.size() == 0) {
            return "";
        }
        StringBuilder st = new StringBuilder();
        int i = 0;
        for (i = 0; i < l.size() - 1; i++) {
            st.append(l.get(i)).append("\u00ac");
        }
        st.append(l.get(l.size() - 1));
        return st.toString();
    }
    /**
     * Compute a list of performer for an alias which refuse the remove avoiding the removal of the alias value (e.g. for
     * sequential task with already executed)
     * @param tracker of the workflow to which belongs the alias
     * @param aliasName name of the alias
     * @return a list containing the users
     */
    List getNotRemovablePerformers(final ID2cWorkflowTracker tracker, final String aliasName) {
        // Collects, without duplicates, the names on queue items that unfinished master work items
        // report as pseudo-finished for activities bound to the alias.
        List result = new ArrayList();

        try {
            IDfSession session = tracker.getSession();
            IDfWorkflow workflow = tracker.getWorkflow();

            ID2WorkflowConfig config = tracker.getWorkflowConfig();
            // An alias with no linked attribute in the config yields an empty list; a null config
            // skips this test and scans the workflow.
            if (config != null) {
                String linkedAttribute = config.getLinkedAttribute(aliasName);
                if ((linkedAttribute == null) || (linkedAttribute.length() == 0)) {
                    return result;
                }
            }

            if (workflow == null) {
                return result;
            }
            IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
            // Parse All Activities to retrieve match on Alias
            for (int i = 0; i < process.getActivityCount(); i++) {
                IDfActivity activity = (IDfActivity) session.getObject(process.getActivityDefId(i));

                // The performer name is compared case-insensitively with "%" plus the alias name.
                if ((activity.getPerformerName() != null)
                        && activity.getPerformerName().equalsIgnoreCase(
                                new StringBuilder("%").append(aliasName).toString())) {
                    List workitems = D2WorkflowUtils.getWorkitems(workflow, activity);

                    if (workitems.size() > 0) {
                        for (int j = 0; j < workitems.size(); j++) {
                            ID2Workitem workitem = D2Workitem.getInstance((IDfWorkitem) workitems.get(j));
                            // Only pseudo work items are looked at, and only through a master
                            // whose runtime state is below the finished state.
                            if (workitem.isPseudo()) {
                                ID2Workitem masterWorkitem = workitem.getMasterWorkitem();

                                if ((masterWorkitem != null)
                                        && (masterWorkitem.getWorkitem().getRuntimeState() < DfQueueItemEx
                                                .getRuntimeState("finished"))) {
                                    List queueItems = masterWorkitem.getPseudoFinishedQueueItems();
                                    for (int q = 0; q < queueItems.size(); q++) {
                                        IDfQueueItem queueItem = (IDfQueueItem) queueItems.get(q);
                                        if ((queueItem != null) && !result.contains(queueItem.getName())) {
                                            result.add(queueItem.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (DfException e) {
            // A DfException is logged and the users found so far are returned, so a failure can
            // yield a partial or empty list.
            LOG.error("{}", e);
        }
        return result;
    }
    
    /**
     * Decides for a REST request whether one alias may be changed; a false result makes process
     * skip that alias without error.
     */
    private boolean checkForPerformerIsUpdatableOrNot(String sPerformerName, ID2cWorkflowTracker wfTracker, IDfActivity activity)
			throws DfException, SAXException {
    	boolean isPerformerUpdatable = false;
    	boolean needReadOnlyCheck = true;
    	
    	ID2WorkflowConfig config = wfTracker.getWorkflowConfig();
    	// An activity that has no node in the workflow config fails the request.
    	if (activity != null && config.getActivityNodeByName(activity.getObjectName()) == null) {
			throw new DfException("taskFailed");
		}
    	
        List<String> listAlias = new ArrayList<String>();
        
        if(activity != null)
        {
        	// Under an activity, the allowed aliases come from its custom_alias_list option split
        	// on ¬, and the read-only test is not applied; an empty option allows no alias.
        	needReadOnlyCheck = false;
        	String customAliases = config.getStringActivityConfigOption(activity.getObjectName(), "custom_alias_list", "");
        	if(customAliases.length() > 0)
        	{
        		listAlias = StringUtil.split(customAliases, "\u00ac");
        	}
        }        
        else
        {
        	// With no activity, every configured performer alias is a candidate, subject to the
        	// read-only test.
        	listAlias =  config.getPerformerAliasNames();
        }
        
		if (listAlias.size() > 0) {
			// isReadOnlyPerformer runs only when the alias list is non-empty and no activity was
			// given.
			boolean readOnly = needReadOnlyCheck && isReadOnlyPerformer(wfTracker.getWorkflow(), sPerformerName);
			if (listAlias.contains(sPerformerName) && !readOnly) {
				isPerformerUpdatable = true;
			} else {
				isPerformerUpdatable = false;
			}
		} else {
			isPerformerUpdatable = false;
		}

		return isPerformerUpdatable;
	}
    
    /**
     * Compute if a performer is read-only
     * @param workflow, the workflow associated to the performer
     * @param name, the alias to check
     * @return true if the performer is read-only
     */
    boolean isReadOnlyPerformer(final IDfWorkflow workflow, final String name) {
        // Scans every activity bound to the alias and sets flags from its work items; the flags
        // combine into the result at the end.
        boolean hasRunningTask = false;
        boolean hasFinishedTask = false;
        boolean hasNotStartedTask = false;
        boolean hasDynamicRunningSequence = false;

        // A tracker with no workflow has no activities to lock the alias, so it is not read-only.
        if (workflow == null) {
            return false;
        }
        try {
            IDfSession session = workflow.getSession();
            IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());

            // Parse All Activities to retrieve match on Alias
            for (int i = 0; i < process.getActivityCount(); i++) {
                IDfActivity activity = (IDfActivity) session.getObject(process.getActivityDefId(i));
                if ((activity.getPerformerName() != null)
                        && activity.getPerformerName().equalsIgnoreCase(
                                new StringBuilder("%").append(name).toString())) {
                    List workitems = D2WorkflowUtils.getWorkitems(workflow, activity);

                    if (workitems.size() > 0) {
                        for (int j = 0; j < workitems.size(); j++) {
                            ID2Workitem workitem = D2Workitem.getInstance((IDfWorkitem) workitems.get(j));
                            // A pseudo work item counts as finished when its master has reached
                            // the finished state or when it has no master.
                            if (workitem.isPseudo()) {
                                ID2Workitem masterWorkitem = workitem.getMasterWorkitem();
                                if (null != masterWorkitem) {
                                    if (masterWorkitem.getWorkitem().getRuntimeState() >= DfQueueItemEx
                                            .getRuntimeState("finished")) {
                                        hasFinishedTask = true;
                                    }
                                } else {
                                    hasFinishedTask = true;
                                }
                            } else {

                                // For dynamic sequential items the order of items matters: a
                                // running one sets the running-sequence flag and clears the
                                // finished flag, and later finished ones cannot set it again.
                                // Running dynamic items never set hasRunningTask.
                                if (workitem.isDynamicSequential()) {
                                    if (workitem.getWorkitem().getRuntimeState() >= DfQueueItemEx
                                            .getRuntimeState("finished")) {

                                        if (!hasDynamicRunningSequence)
                                            hasFinishedTask = true;
                                        else
                                            hasFinishedTask = false;
                                    } else {
                                        hasDynamicRunningSequence = true;
                                        hasFinishedTask = false;
                                    }

                                } else {
                                    // Plain work items mark the alias as finished or running by
                                    // comparing the runtime state with the finished state.
                                    if (workitem.getWorkitem().getRuntimeState() >= DfQueueItemEx
                                            .getRuntimeState("finished")) {
                                        hasFinishedTask = true;
                                    } else {
                                        hasRunningTask = true;
                                    }
                                }
                            }
                        }
                    } else {
                        // An activity bound to the alias with no work items yet marks a task that
                        // has not started.
                        hasNotStartedTask = true;
                    }
                }
            }
        } catch (DfException e) {
            // On a DfException the flags gathered so far still decide the result.
            LOG.error("{}", e);
        }
        // The alias is read-only only when some bound activity has finished or running work and
        // none has yet to start; one running activity plus one without work items gives false.
        return (hasFinishedTask || hasRunningTask) && !hasNotStartedTask;
    }
}
