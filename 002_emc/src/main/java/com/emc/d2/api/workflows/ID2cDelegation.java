package com.emc.d2.api.workflows;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Delegation of a user's tasks to another user over a period (d2c_delegation).
 */
public interface ID2cDelegation extends IDfSysObject
{
	/** True when today is within the delegation's period. */
	public boolean isCurrentDelegation() throws DfException;

	/** True when the delegation's period has ended. */
	public boolean isExpiredDelegation() throws DfException;

	/** The workitems that were delegated under this delegation. */
	public List<IDfId> getDelegatedWorkitems() throws DfException;

	/** Names of the workflows that the delegation is restricted to; empty for all. */
	public List<String> getSelectedWorkflowsList() throws DfException;
}
