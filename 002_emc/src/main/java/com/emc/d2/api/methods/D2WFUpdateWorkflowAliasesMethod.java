package com.emc.d2.api.methods;

import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.seldevia.fc.common.DfException;

/**
 * Puts the performers of a workflow tracker into the alias set of its running workflow.
 */
public class D2WFUpdateWorkflowAliasesMethod
{
	/** Writes the alias's value to the tracker, then the tracker's aliases to the workflow. */
	public void updateWorkflowAliasSet(ID2cWorkflowTracker tracker, D2WorkflowAliasValue aliasValue) throws DfException
	{
		tracker.updateTrackerAlias(aliasValue.getName(), aliasValue);
		// The tracker is saved before the aliases go to the workflow. If that step fails, the
		// tracker keeps the new value.
		tracker.save();
		tracker.updateWorkflowAliasSet();
	}
}
