/*
 * Wraps one repository workitem and adds D2's shared ("pseudo") tasks on top of it. A workitem
 * performed by d2_pseudo_user is shared through one queue item per user. complete, delegateTask
 * and getMasterWorkitem use those queue items, found by D2DqlManager queries, instead of acting on
 * the workitem directly. The other methods read the workitem, its activity or its package
 * documents through the workitem's own session.
 */
package com.emc.d2.api.workflows;

import com.emc.common.java.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPackage;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * {@link ID2Workitem} over a repository workitem.
 */
public class D2Workitem implements ID2Workitem
{
	/** Performer of the tasks that D2 shares between users through pseudo queue items. */
	public static final String PSEUDO_USER = "d2_pseudo_user";

	private final IDfWorkitem m_workitem;
	/**
	 * Held only in this wrapper and never read from or written to the repository.
	 */
	private boolean m_canSelectOutput;

	private D2Workitem(IDfWorkitem workitem)
	{
		m_workitem = workitem;
	}

	public static ID2Workitem getInstance(IDfWorkitem workitem)
	{
		// A null workitem gives null, which lets callers treat a queue item without a workitem as
		// no task.
		return workitem == null ? null : new D2Workitem(workitem);
	}

	/** Task of the queue item. */
	public static ID2Workitem getInstance(IDfQueueItem queueItem) throws DfException
	{
		return getInstance(queueItem.getWorkitem());
	}

	public IDfWorkitem getWorkitem()
	{
		return m_workitem;
	}

	private IDfSession getSession()
	{
		return m_workitem.getSession();
	}

	private D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	public IDfId getObjectId() throws DfException
	{
		return m_workitem.getObjectId();
	}

	public IDfId getWorkflowId() throws DfException
	{
		return m_workitem.getWorkflowId();
	}

	public String getPerformerName() throws DfException
	{
		return m_workitem.getPerformerName();
	}

	public IDfActivity getActivity() throws DfException
	{
		return (IDfActivity) getSession().getObject(m_workitem.getActDefId());
	}

	public ID2cWorkflowTracker getWorkflowTracker() throws DfException
	{
		return D2cWorkflowTracker.getTrackerForWorkflow((IDfWorkflow) getSession().getObject(getWorkflowId()));
	}

	public int getRuntimeState(IDfQueueItem queueItem) throws DfException
	{
		// When a queue item is given, its task state takes precedence over the workitem's own
		// runtime state.
		if (queueItem != null)
			return com.emc.common.dctm.objects.DfQueueItemEx.getRuntimeState(queueItem.getTaskState());
		return m_workitem.getRuntimeState();
	}

	public void acquire(String userName) throws DfException
	{
		// With no user, or the logged-in user, the task is acquired directly, without a
		// delegation.
		if (userName == null || userName.equals(getSession().getLoginUserName()))
			m_workitem.acquire();
		else
		{
			// the task is given to the user before the user acquires it
			m_workitem.delegateTask(userName);
			m_workitem.acquire();
		}
	}

	public void complete(IDfQueueItem queueItem) throws DfException
	{
		if (isPseudo() && queueItem != null)
		{
			// a shared task ends for its user; the workitem ends with its last pending user
			queueItem.setBoolean("delete_flag", true);
			// The queue item is saved before the pending ones are queried, so the query sees its
			// new state.
			queueItem.setString("task_state", "finished");
			queueItem.save();
			if (getPseudoPendingQueueItems().isEmpty())
				m_workitem.complete();
		}
		else
			m_workitem.complete();
	}

	public void delegateTask(String fromUser, String toUser) throws DfException
	{
		if (isPseudo())
		{
			IDfQueueItem queueItem = getPseudoQueueItem(fromUser);
			// A user with no queue item on the shared task is skipped without error.
			if (queueItem != null)
			{
				queueItem.setString("name", toUser);
				queueItem.save();
			}
		}
		else
			m_workitem.delegateTask(toUser);
	}

	public void signoff(IDfSession session, String userName, String password, String reason) throws DfException
	{
		for (IDfSysObject sysObject : getPackagedSysObjects())
		{
			// Each document is re-fetched in the given session so the signature goes through that
			// session. With null, the objects read in the workitem's session are signed.
			IDfSysObject signed = session == null ? sysObject : (IDfSysObject) session.getObject(sysObject.getObjectId());
			signed.signoff(userName, password, reason);
		}
	}

	public IDfList getForwardActivities() throws DfException
	{
		return m_workitem.getForwardActivities();
	}

	public IDfList getRejectActivities() throws DfException
	{
		return m_workitem.getRejectActivities();
	}

	public void setOutputByActivities(IDfList activities) throws DfException
	{
		m_workitem.setOutputByActivities(activities);
	}

	public boolean canSelectOutput()
	{
		return m_canSelectOutput;
	}

	public void setCanSelectOutput(boolean canSelectOutput)
	{
		m_canSelectOutput = canSelectOutput;
	}

	/** Ids of the packages (dmi_package) of the workitem. */
	public List<IDfId> getPackIDs() throws DfException
	{
		List<IDfId> result = new ArrayList<IDfId>();
		IDfCollection col = m_workitem.getPackages("");
		try
		{
			while (col.next())
				result.add(col.getId("r_object_id"));
		}
		finally
		{
			col.close();
		}
		return result;
	}

	public IDfPackage getPackage(IDfId packageId) throws DfException
	{
		return (IDfPackage) getSession().getObject(packageId);
	}

	/** True when the configuration of the workflow links the task's performer alias to an attribute. */
	public boolean hasLinkedAttribute() throws DfException
	{
		String performer = getActivity().getPerformerName();
		// Only alias performers, written as "%name", can have a linked attribute.
		if (performer == null || !performer.startsWith("%"))
			return false;
		ID2cWorkflowTracker tracker = getWorkflowTracker();
		ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
		// The leading "%" is dropped before the lookup, so "%reviewers" is looked up as
		// "reviewers".
		return config != null && config.getLinkedAttribute(performer.substring(1)).length() > 0;
	}

	public List<IDfSysObject> getPackagedSysObjects() throws DfException
	{
		return D2WorkflowUtils.getPackagedSysObjects(m_workitem);
	}

	/** True when a document of the packages cannot be read any more. */
	public boolean hasMissingPackage() throws DfException
	{
		// The count covers every component id, while getPackagedSysObjects drops ids the session
		// cannot fetch. Three ids with two readable documents give 2 != 3, so this returns true.
		return getPackagedSysObjects().size() != D2WorkflowUtils.getPackagedSysObjectsCount(m_workitem);
	}

	public boolean isDelegatable() throws DfException
	{
		return getActivity().isDelegatable();
	}

	public boolean isRepeatable() throws DfException
	{
		return getActivity().isRepeatable();
	}

	public boolean isSequential() throws DfException
	{
		return D2WorkflowUtils.isSequentialActivity(getActivity());
	}

	public boolean isDynamicSequential() throws DfException
	{
		// Dynamic means sequential with an alias performer, one whose name starts with "%".
		return isSequential() && getActivity().getPerformerName().startsWith("%");
	}

	public boolean isSignOffRequired() throws DfException
	{
		return m_workitem.isSignOffRequired();
	}

	public boolean isPseudo() throws DfException
	{
		return PSEUDO_USER.equals(m_workitem.getPerformerName());
	}

	public ID2Workitem getMasterWorkitem() throws DfException
	{
		// A shared workitem is its own master. Any other one looks up the pseudo workitem of the
		// same workflow and activity, and gets null when there is none.
		if (isPseudo())
			return this;
		String qualification = getDqlManager().getPseudoWorkitem(getWorkflowId().getId(), m_workitem.getActDefId().getId());
		return getInstance((IDfWorkitem) getSession().getObjectByQualification(qualification));
	}

	public List<IDfQueueItem> getPseudoPendingQueueItems() throws DfException
	{
		return getPseudoQueueItems(false);
	}

	public List<IDfQueueItem> getPseudoFinishedQueueItems() throws DfException
	{
		return getPseudoQueueItems(true);
	}

	private List<IDfQueueItem> getPseudoQueueItems(boolean finished) throws DfException
	{
		List<IDfQueueItem> result = new ArrayList<IDfQueueItem>();
		IDfQuery query = new DfQuery();
		// The flag becomes the text "true" or "false" in the query and picks finished or pending
		// items.
		query.setDQL(getDqlManager().getPseudoQueueItems(getObjectId().getId(), Boolean.toString(finished)));
		IDfCollection col = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add((IDfQueueItem) getSession().getObject(col.getId("r_object_id")));
		}
		finally
		{
			col.close();
		}
		return result;
	}

	public IDfQueueItem getPseudoQueueItem(String userName) throws DfException
	{
		// The user name is quote-escaped because it goes into a DQL qualification.
		return (IDfQueueItem) getSession().getObjectByQualification(getDqlManager().getPseudoQueueItem(getObjectId().getId(), StringUtil.escapeQuote(userName)));
	}
}
