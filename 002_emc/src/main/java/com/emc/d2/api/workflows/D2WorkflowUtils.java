package com.emc.d2.api.workflows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Helpers over workflows, their activities, workitems, tasks and packages.
 */
public class D2WorkflowUtils
{
	/** Performer types of the activities whose performers act one after the other. */
	private static final int PERFORMER_TYPE_SOME_SEQUENTIAL = 9;
	private static final int PERFORMER_TYPE_ALL_SEQUENTIAL = 10;

	/** Columns that the tasks widget shows by default. */
	private static final List<String> DEFAULT_TASKS_COLUMNS = Arrays.asList("task_name", "task_subject", "item_name", "sent_by",
		"date_sent", "due_date", "priority", "task_state");

	/** Attributes of the current thread that change how packages are read (for instance "non-d2"). */
	private static final ThreadLocal<Map<String, Object>> s_attributes = ThreadLocal.withInitial(HashMap::new);

	protected D2WorkflowUtils()
	{
	}

	/**
	 * Per thread: a value is seen only by later calls on the same thread. This class never removes
	 * it.
	 */
	public static void setAttribute(String name, Object value)
	{
		s_attributes.get().put(name, value);
	}

	public static Object getAttribute(String name)
	{
		return s_attributes.get().get(name);
	}

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	/**
	 * Every r_component_id value of every row, in order. Closes the collection it is given, even
	 * on failure.
	 */
	private static List<IDfId> getComponentIds(IDfCollection col) throws DfException
	{
		List<IDfId> result = new ArrayList<IDfId>();
		try
		{
			while (col.next())
			{
				int count = col.getValueCount("r_component_id");
				for (int i = 0; i < count; i++)
					result.add(col.getRepeatingId("r_component_id", i));
			}
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/**
	 * An id for which getObject returns null is dropped, so the list can be shorter than the ids.
	 */
	private static List<IDfSysObject> getObjects(IDfSession session, List<IDfId> ids) throws DfException
	{
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		for (IDfId id : ids)
		{
			IDfSysObject sysObject = (IDfSysObject) session.getObject(id);
			if (sysObject != null)
				result.add(sysObject);
		}
		return result;
	}

	/** Documents in the packages of the workitem, read in the workitem's session. */
	public static List<IDfSysObject> getPackagedSysObjects(IDfWorkitem workitem) throws DfException
	{
		return getPackagedSysObjects(workitem, workitem.getSession());
	}

	/** Documents in the packages of the workitem, read in the given session. */
	public static List<IDfSysObject> getPackagedSysObjects(IDfWorkitem workitem, IDfSession session) throws DfException
	{
		return getObjects(session, getComponentIds(workitem.getPackages("")));
	}

	/** Documents in the packages of the workflow. */
	public static List<IDfSysObject> getPackagedSysObjects(IDfWorkflow workflow) throws DfException
	{
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getWorkflowPackageComponents(workflow.getObjectId().getId()));
		IDfSession session = workflow.getSession();
		return getObjects(session, getComponentIds(query.execute(session, IDfQuery.DF_READ_QUERY)));
	}

	/** Number of documents in the packages of the workitem, readable or not. */
	public static int getPackagedSysObjectsCount(IDfWorkitem workitem) throws DfException
	{
		// Counts ids without reading the objects, so it can exceed the size of
		// getPackagedSysObjects. hasMissingPackage relies on that difference.
		return getComponentIds(workitem.getPackages("")).size();
	}

	/** Workitems of one activity of the workflow. */
	public static List<IDfWorkitem> getWorkitems(IDfWorkflow workflow, IDfActivity activity) throws DfException
	{
		List<IDfWorkitem> result = new ArrayList<IDfWorkitem>();
		IDfSession session = workflow.getSession();
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getActivityWorkitems(workflow.getObjectId().getId(), activity.getObjectId().getId()));
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add((IDfWorkitem) session.getObject(col.getId("r_object_id")));
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/** Sequence number that the workflow gives to the current run of the activity. */
	public static int getWorkflowSeqNo(IDfWorkflow workflow, IDfActivity activity) throws DfException
	{
		// r_act_name and r_act_seqno are parallel repeating attributes, and the first activity
		// with the name is used. An activity not in the workflow gives 0.
		int index = workflow.findString("r_act_name", activity.getObjectName());
		return index < 0 ? 0 : workflow.getRepeatingInt("r_act_seqno", index);
	}

	/** Activities of the workflow's process whose performer is the given name (an alias as "%name"). */
	public static List<IDfActivity> getActivtiesForPerformer(IDfWorkflow workflow, String performerName) throws DfException
	{
		List<IDfActivity> result = new ArrayList<IDfActivity>();
		IDfSession session = workflow.getSession();
		IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
		int count = process.getValueCount("r_act_def_id");
		for (int i = 0; i < count; i++)
		{
			IDfActivity activity = (IDfActivity) session.getObject(process.getRepeatingId("r_act_def_id", i));
			// Compared without case. An activity with a null performer name never matches.
			if (performerName.equalsIgnoreCase(activity.getPerformerName()))
				result.add(activity);
		}
		return result;
	}

	public static boolean isSequentialActivity(IDfActivity activity) throws DfException
	{
		int performerType = activity.getPerformerType();
		return performerType == PERFORMER_TYPE_SOME_SEQUENTIAL || performerType == PERFORMER_TYPE_ALL_SEQUENTIAL;
	}

	public static boolean isTaskAcquired(IDfQueueItem queueItem) throws DfException
	{
		// Only the exact task state "acquired" counts.
		return "acquired".equals(queueItem.getTaskState());
	}

	/** True when the workflow's configuration asks the users to acquire the task by hand. */
	public static boolean isManualAcquisitionTask(IDfQueueItem queueItem, IDfSession session) throws DfException
	{
		ID2Workitem workitem = D2Workitem.getInstance(queueItem);
		// No workitem, tracker or configuration means the task needs no manual acquisition.
		if (workitem == null)
			return false;
		ID2cWorkflowTracker tracker = workitem.getWorkflowTracker();
		ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
		return config != null && config.getActivityConfigOption(workitem.getActivity().getObjectName(), "task_manual_acquisition", false);
	}

	/** What the session's user may do with the task, by action name. */
	public static Map<String, Boolean> populateTaskPermissions(IDfQueueItem queueItem, IDfSession session) throws DfException
	{
		// LinkedHashMap keeps the actions in the order they are put.
		Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
		ID2Workitem workitem = D2Workitem.getInstance(queueItem);
		String userName = session.getLoginUserName();
		// Owner means the queue item's name equals the login user name, compared with case.
		boolean isOwner = userName.equals(queueItem.getName());
		boolean acquired = isTaskAcquired(queueItem);
		// A missing workitem or a runtime state of 2 or more counts as finished, which closes
		// every action.
		boolean finished = workitem == null || workitem.getRuntimeState(null) >= 2;
		result.put("can_acquire", isOwner && !acquired && !finished);
		// A task that needs manual acquisition can be processed only once acquired.
		result.put("can_process", isOwner && !finished && (acquired || !isManualAcquisitionTask(queueItem, session)));
		// finished is tested before workitem. A null workitem makes finished true, so the
		// short-circuit never dereferences it here or below.
		result.put("can_delegate", isOwner && !finished && workitem.isDelegatable());
		result.put("can_reject", isOwner && !finished && workitem.getRejectActivities().getCount() > 0);
		return result;
	}

	public static List<String> getDefaultTasksWidgetColumnPreference()
	{
		// A copy, so callers can change it without touching the defaults.
		return new ArrayList<String>(DEFAULT_TASKS_COLUMNS);
	}

	private static List<IDfSysObject> getCheckedOutMasters(ID2Workitem workitem, IDfSession session) throws DfException
	{
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		ID2cWorkflowTracker tracker = workitem.getWorkflowTracker();
		// With a tracker the attachment masters are used; without one, the packaged documents read
		// in the given session.
		List<IDfSysObject> masters = tracker != null ? tracker.getAttachmentMasters(workitem.getWorkitem()) : getPackagedSysObjects(workitem.getWorkitem(), session);
		for (IDfSysObject master : masters)
		{
			if (master.isCheckedOut())
				result.add(master);
		}
		return result;
	}

	/** Ids of the task's master documents that are checked out. */
	public static List<String> getCheckedOutMasterDocObjectIds(ID2Workitem workitem, IDfSession session) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (IDfSysObject sysObject : getCheckedOutMasters(workitem, session))
			result.add(sysObject.getObjectId().getId());
		return result;
	}

	/** Names of the task's master documents that are checked out, with the user who holds each. */
	public static List<String> getCheckedoutMasterDocuments(ID2Workitem workitem, IDfSession session) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (IDfSysObject sysObject : getCheckedOutMasters(workitem, session))
			result.add(sysObject.getObjectName() + " (" + sysObject.getLockOwner() + ")");
		return result;
	}
}
