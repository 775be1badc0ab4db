/*
 * Checks whether a forced target activity, named in the menu context attributes, is reachable from
 * at least one selected task. For each selected id whose type part is 27, it loads the queue item
 * and its work item. It gathers the forward and/or reject activities allowed by the requested
 * action and the activity's transition settings, and returns true on the first activity whose name
 * matches. Without both activityName and action nothing is gathered, so the result is false.
 * Lookup errors on an item are logged and that item is skipped.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamicactions.workflows.WorkflowTask;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Search if a workflow task answers certain criterias: is valid.
 */
public final class IsActivityChoiceValid implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(IsActivityChoiceValid.class.getName());

	@Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean bResult = false;
            // The menu_context_attributes request parameter carries the activityName and action
            // keys read for each queue item below.
            final Map<String, Object> mapAttributes =  (Map<String, Object>)p_oContext.getParameterParser().
            		getParameter("menu_context_attributes");        
        final int iNbSelectedObject;
        iNbSelectedObject = p_oContext.getObjectCount();
            // Unlike the notes and supporting-files conditions, this loop does not test bResult;
            // the early return further down ends it on the first match instead.
            for (int iIdx = 0; iIdx < iNbSelectedObject; iIdx++) {
            try {
                // 27 is the type tag of a queue item id
                if (p_oContext.getId(iIdx).getTypePart() == 27) {
                    final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getObject(iIdx);
                    if (oQueueItem != null) {
                        try {
                            // recuperation activite forcee
                            final String forceActivityName = (String) mapAttributes.get("activityName");
                        	if (forceActivityName != null) {
                        		final String sOperation = (String) mapAttributes.get("action");
                                if (sOperation != null) {
                                	final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                                	final IDfActivity activity = oWorkItem.getActivity();
                                	
                                	// The transition maximum output count only counts when the
                                	// transition type equals 1; any other type forces it to 0 so
                                	// the action alone chooses the lists.
                                	int iNbMaxOutputs = activity.getTransitionMaxOutputCount();
                                	boolean bCanSelectOutput = (activity.getTransitionType() == 1);
                    	            if (!bCanSelectOutput) {
                    	            	iNbMaxOutputs = 0;
                    	            }
                                    IDfList nextActivities = new DfList();
                    	            IDfList listForwards = oWorkItem.getForwardActivities();
                    	            IDfList listRejects = oWorkItem.getRejectActivities();
                                    // Example: with a maximum of 2 outputs both lists are gathered
                                    // whatever the action; with 0 or 1 only the list named by
                                    // action (FORWARD or REJECT, case-insensitive) is gathered,
                                    // and any other action gathers nothing.
                                    if ((iNbMaxOutputs > 1)||(WorkflowTask.FORWARD.equalsIgnoreCase(sOperation))) {
                                    	nextActivities.insertAll(0, listForwards);
                                    }
                                    if ((iNbMaxOutputs > 1)||(WorkflowTask.REJECT.equalsIgnoreCase(sOperation))) {
                    	            	// Rejects are inserted at index 0, ahead of forwards; the
                    	            	// order does not change the result because any match is
                    	            	// enough.
                    	            	nextActivities.insertAll(0, listRejects);
                                    }   
                    	            for (int j=0; j < nextActivities.getCount(); j++)
                    	            {
                    	            	IDfActivity tmpActivity = (IDfActivity) nextActivities.get(j);
                    	            	// The name comparison is exact and case-sensitive.
                    	            	if (tmpActivity.getObjectName().equals(forceActivityName)) {
                    	            		bResult = true;
                    	            		break; // exit for
                    	            	}
                    	            } // for (int j=0; j < nextActivities.getCount(); j++)
        	                } // if (sOperation != null)
                        	} // if (forceActivityName != null)
                            // Returns on the first item that reaches a match; otherwise the loop
                            // goes on to the next selected item.
                            if (bResult) {
                                return bResult;
                            }   
                        } catch (final Exception e) {
                        	// Covers failures while reading the work item, activity or transition
                        	// lists for this item; the item is skipped.
                        	IsActivityChoiceValid.LOG.warn("** Error : " + "WorkItem Not Found **");
                        }
                    } // if (oQueueItem != null)
                } // if (p_oContext.getId(iIdx).getTypePart() == 27)
            } catch (final DfException e) {
                // Covers DfException from reading the selected id; the loop continues with the
                // next index.
                IsActivityChoiceValid.LOG.warn("** Error : " + "WorkItem Not Found **");
            }
        }
        return bResult;
    }
	
}
