/*
 * Reads and applies task delegations stored as d2c_delegation configuration objects.
 * applyDelegation, run with an admin session, gives each open workitem of the delegating user to
 * the delegate and records its id in the delegation. undoDelegateTask walks those recorded ids
 * back, then clears them. The current and expired checks compare the begin and end dates with the
 * present time.
 */
package com.emc.d2.api.workflows;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

/**
 * The d2c_delegation type: the tasks of a user (object_name) go to another (user_to) from
 * date_begin to date_end, for the workflows named in workflows (all when empty); the workitems
 * delegated are kept in delegated_workitem_ids.
 */
public class D2cDelegation extends D2Config implements ID2cDelegation
{
	public static final String TYPE_NAME = "d2c_delegation";

	public boolean isCurrentDelegation() throws DfException
	{
		IDfTime now = new DfTime();
		// Current means the begin date is not after now and the end date has not passed.
		return getTime("date_begin").compareTo(now) <= 0 && !isExpiredDelegation();
	}

	public boolean isExpiredDelegation() throws DfException
	{
		IDfTime end = getTime("date_end");
		// A missing or null end date means the delegation never expires.
		return end != null && !end.isNullDate() && end.compareTo(new DfTime()) < 0;
	}

	public List<IDfId> getDelegatedWorkitems() throws DfException
	{
		List<IDfId> result = new ArrayList<IDfId>();
		int count = getValueCount("delegated_workitem_ids");
		for (int i = 0; i < count; i++)
			result.add(getRepeatingId("delegated_workitem_ids", i));
		return result;
	}

	public List<String> getSelectedWorkflowsList() throws DfException
	{
		return D2ConfigUtil.getValues(this, "workflows");
	}

	private static ID2cDelegation getInstance(IDfSession session, IDfId delegationId) throws DfException
	{
		IDfPersistentObject object = session.getObject(delegationId);
		return asConfig(ID2cDelegation.class, D2cDelegation.class, object);
	}

	/** Gives the open tasks of the delegating user to the delegate; an error message, or an empty one. */
	public static String applyDelegation(IDfId delegationId, IDfSession adminSession) throws DfException
	{
		ID2cDelegation delegation = getInstance(adminSession, delegationId);
		// A delegation that is not current is a no-op and still returns the empty message, the
		// same as success.
		if (!delegation.isCurrentDelegation())
			return "";
		String delegate = delegation.getString("user_to");
		if (StringUtil.isNullOrEmpty(delegate))
			return "No delegate for the delegation " + delegation.getObjectName();
		List<String> workflows = delegation.getSelectedWorkflowsList();
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		IDfQuery query = new DfQuery();
		// The delegating user's name is the object name, quote-escaped for the DQL.
		query.setDQL(dqlManager.getOpenWorkitems(StringUtil.escapeQuote(delegation.getObjectName())));
		List<IDfId> workitemIds = new ArrayList<IDfId>();
		IDfCollection col = query.execute(adminSession, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				// An empty workflow list selects every open workitem. Otherwise only workitems of
				// the named workflows are kept.
				if (workflows.isEmpty() || workflows.contains(col.getString("workflow_name")))
					workitemIds.add(col.getId("r_object_id"));
			}
		}
		finally
		{
			col.close();
		}
		// All ids are gathered and the collection closed before any task is delegated, so no query
		// result stays open during the updates.
		for (IDfId workitemId : workitemIds)
		{
			((IDfWorkitem) adminSession.getObject(workitemId)).delegateTask(delegate);
			// The recorded ids are what undoDelegateTask later walks back.
			delegation.appendId("delegated_workitem_ids", workitemId);
		}
		// One save after the loop stores all the appended ids at once.
		delegation.save();
		return "";
	}

	/** Gives back to the delegating user the tasks that the delegate has not finished; an error message, or an empty one. */
	public static String undoDelegateTask(IDfId delegationId, IDfSession adminSession) throws DfException
	{
		ID2cDelegation delegation = getInstance(adminSession, delegationId);
		String delegate = delegation.getString("user_to");
		for (IDfId workitemId : delegation.getDelegatedWorkitems())
		{
			IDfWorkitem workitem = (IDfWorkitem) adminSession.getObject(workitemId);
			// A task goes back only if its runtime state is at most 1 and the delegate still
			// performs it. Tasks that the delegate passed on, or that moved past that state, stay
			// where they are.
			if (workitem.getRuntimeState() <= 1 && workitem.getPerformerName().equals(delegate))
				workitem.delegateTask(delegation.getObjectName());
		}
		// Clearing the list makes a second undo call find nothing to give back.
		delegation.removeAll("delegated_workitem_ids");
		delegation.save();
		return "";
	}
}
