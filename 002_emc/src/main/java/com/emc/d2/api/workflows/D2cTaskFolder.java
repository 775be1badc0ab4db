package com.emc.d2.api.workflows;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The d2c_task_folder type. Task folders: a user's tasks (queue items) filed in folders (d2c_task_folder) under the user's
 * root (d2c_task_user_folder named as the user), through relations from the folder to the task
 * (D2_TASK_USER_FOLDER for the folders the user chose, D2_TASK_AUTO_FOLDER for those filled by
 * rules).
 */
public class D2cTaskFolder extends D2Config implements ID2cTaskFolder
{
	public static final String TYPE_NAME = "d2c_task_folder";
	public static final String USER_TYPE_NAME = "d2c_task_user_folder";

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	/** The folders that the task is filed in through the relation. */
	public static List<IDfId> getLinkedTaskFolders(IDfQueueItem queueItem, String relationName) throws DfException
	{
		List<IDfId> result = new ArrayList<IDfId>();
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getRelationParents(relationName, queueItem.getObjectId().getId()));
		IDfCollection col = query.execute(queueItem.getSession(), IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add(col.getId("parent_id"));
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/** Files the task in the folders through the relation. */
	public static void linkTaskToFolders(IDfQueueItem queueItem, String relationName, List<IDfId> folderIds) throws DfException
	{
		IDfSession session = queueItem.getSession();
		// Each call adds new relations and does not look for an existing one, so linking a task
		// twice to a folder files it twice.
		for (IDfId folderId : folderIds)
		{
			IDfPersistentObject relation = session.newObject("dm_relation");
			relation.setString("relation_name", relationName);
			relation.setId("parent_id", folderId);
			relation.setId("child_id", queueItem.getObjectId());
			relation.save();
		}
	}

	/** Number of the tasks of the folder that the user has not read. */
	public static int getUnreadTasksCount(ID2cTaskFolder folder) throws DfException
	{
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getTaskFlags(folder.getObjectId().getId()));
		IDfCollection col = query.execute(folder.getSession(), IDfQuery.DF_READ_QUERY);
		int result = 0;
		try
		{
			while (col.next())
			{
				// A task counts as unread when READ_FLAG_BIT is off in its instruction_page flags.
				if (!DfQueueItemEx.isFlagOn(D2WorkflowConfig.READ_FLAG_BIT, col.getInt("instruction_page")))
					result++;
			}
			// Returning inside the try still closes the collection in the finally block.
			return result;
		}
		finally
		{
			col.close();
		}
	}

	/** The user's root task folder; created when missing and asked. */
	public static ID2cTaskFolder getUserTaskFolderRoot(IDfSession session, String userName, boolean create) throws DfException
	{
		// The user name is quote-escaped before it goes into the qualification.
		IDfPersistentObject root = session.getObjectByQualification(getDqlManager().getUserTaskFolderRoot(StringUtil.escapeQuote(userName)));
		if (root == null && create)
		{
			root = session.newObject(USER_TYPE_NAME);
			root.setString("object_name", userName);
			root.save();
		}
		// With no root and create false, root is still null here and goes to asConfig as such.
		return asConfig(ID2cTaskFolder.class, D2cTaskFolder.class, root);
	}
}
