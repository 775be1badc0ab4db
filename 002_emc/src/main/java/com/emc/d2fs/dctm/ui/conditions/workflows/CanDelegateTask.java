/*
 * Decides whether tasks can be delegated, with the path chosen by the objectType request
 * parameter. For anything other than dm_activity, it walks the selected queue items and fails at
 * the first work item that is not delegatable. For dm_activity, it loads the workflow tracker
 * named by workflowTrackerId. It then queries the work items of that workflow whose queue item has
 * the task name given in contextType and a delete_flag of 0. The check passes if any of them is
 * delegatable.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CanDelegateTask implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(CanDelegateTask.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		ParameterParser parameterParser = context.getParameterParser();
		String objectType = parameterParser.getStringParameter("objectType", null);
		// A missing objectType is null, which never equals the constant, so it also takes this
		// branch.
		if (!"dm_activity".equals(objectType))
		{
			final int count = context.getObjectCount();
			for (int i = 0; i < count; i++)
			{
				IDfWorkitem workItem = null;
				final IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
				if (queueItem != null)
				{
					try
					{
						workItem = queueItem.getWorkitem();
						if (workItem != null)
						{
							result = workItem.isDelegatable();
							// With several items, the result ends as the last delegatable answer;
							// items whose work item is null leave it unchanged.
							if (!result)
							{
								return result;
							}
						}
					}
					catch (final Exception e)
					{
						String sWorkItem = "WorkItem";
						LOG.warn(("** Error : " + sWorkItem + " Not Found **"));
					}
				}
			}
		}
		else
		{
			IDfSession session = context.getSession();
			IDfId trackerId = parameterParser.getIdParameter("workflowTrackerId");
			String activityName = parameterParser.getStringParameter("contextType");
			ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) session.getObject(trackerId);
			IDfId wfId = tracker.getWorkflow().getObjectId();
			StringBuilder dql = new StringBuilder(128);
			dql.append("select r_object_id ");
			dql.append("from dmi_workitem,dmi_queue_item ");
			dql.append("where r_workflow_id='");
			dql.append(wfId.toString());
			dql.append("' and ");
			dql.append(" r_queue_item_id = dmi_queue_item.r_object_id ");
			dql.append("and dmi_queue_item.task_name = '");
			// Quotes in the activity name are escaped before it is embedded inside the DQL string
			// literal.
			dql.append(StringUtil.escapeQuote(activityName));
			dql.append("' ");
			dql.append("and dmi_queue_item.delete_flag=0");
			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			try
			{
				query.setDQL(dql.toString());
				col = query.execute(session, IDfQuery.DF_READ_QUERY);
				while (col.next())
				{
					IDfWorkitem workItem = (IDfWorkitem) session.getObject(col.getId("r_object_id"));
					// All rows are read even after a match, so the collection is fully consumed
					// before it is closed.
					if (workItem.isDelegatable())
					{
						result = true;
					}
				}
			}
			finally
			{
				// Closing in finally releases the collection even when loading a row throws.
				if (col != null)
				{
					col.close();
				}
			}
		}
		return result;
	}
}
