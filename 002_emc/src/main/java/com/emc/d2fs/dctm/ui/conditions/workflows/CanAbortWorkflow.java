/*
 * Decides whether the current user may abort a workflow, with the path chosen by the type of the
 * first selected object. A workflow tracker passes when its workflow exists, its tracker_state is
 * below 2, and the user is the supervisor, a superuser or a system administrator. For queue items,
 * each acquired item that belongs to a workflow must satisfy the same user test. Items that are
 * not acquired are skipped.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CanAbortWorkflow implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(CanAbortWorkflow.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final IDfSession session = context.getSession();

		final Object object = context.getFirstObject();

		// Full workflow parameters or Task Queue parameters
		if (object instanceof ID2cWorkflowTracker)
		{
			final ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) object;
			if (tracker != null)
			{
				try
				{
					final IDfWorkflow wf = tracker.getWorkflow();
					// A tracker_state of 0 or 1 qualifies; 2 or higher blocks the abort.
					if ((wf != null) && (tracker.getInt("tracker_state") < 2))
					{
						final IDfUser user = session.getUser(null);
						result = (user.getUserName().equals(wf.getSupervisorName())) || (user.isSuperUser()) || (user.isSystemAdmin());
					}
				}
				catch (final Exception e)
				{
					// Errors are silently ignored here
				}
			}
		}
		else if (object instanceof IDfQueueItem)
		{
			// Each object is cast to a queue item, on the assumption that the whole selection
			// shares the first object's type.
			final int count = context.getObjectCount();
			for (int i = 0; i < count; i++)
			{
				final IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
				if ((queueItem != null) && (queueItem.getTaskState().equalsIgnoreCase("acquired")))
				{
					try
					{
						IDfWorkitem workItem = queueItem.getWorkitem();
						if ((workItem != null) && (!workItem.getWorkflowId().isNull()))
						{
							IDfWorkflow wf = (IDfWorkflow) session.getObject(workItem.getWorkflowId());

							IDfUser user = session.getUser(null);
							// The result keeps the last value computed, so it stays false when no
							// acquired item has a workflow.
							result = user.getUserName().equals(wf.getSupervisorName()) || user.isSuperUser() || user.isSystemAdmin();

							if (!result)
							{
								return result;
							}
						}
					}
					catch (final Exception e)
					{
						String sWorkItem = "WorkItem";
						// A failure on one item is logged, and the loop goes on with the result
						// unchanged.
						LOG.warn(("** Error : " + sWorkItem + " Not Found **"));
					}
				}
			}
		}
		return result;
	}
}
