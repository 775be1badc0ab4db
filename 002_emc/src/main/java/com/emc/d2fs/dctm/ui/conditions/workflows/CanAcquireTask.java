/*
 * Passes as soon as any selected queue item has a work item and is not in the acquired state. The
 * loop condition stops at the first success.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CanAcquireTask implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(CanAcquireTask.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final int count = context.getObjectCount();
		for (int i = 0; (i < count) && (!result); i++)
		{
			IDfWorkitem workItem = null;
			final IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
			if (queueItem != null)
			{
				try
				{
					workItem = queueItem.getWorkitem();
					// The state comparison ignores case, so any capitalisation of "acquired"
					// blocks acquisition.
					result = (workItem != null) && (!queueItem.getTaskState().equalsIgnoreCase("acquired"));
				}
				catch (final Exception e)
				{
					String sWorkItem = "WorkItem";
					// An exception for an item is logged, and that item is treated as not
					// acquirable.
					LOG.warn(("** Error : " + sWorkItem + " Not Found **"));
				}
			}
		}
		return result;
	}
}
