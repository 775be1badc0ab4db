/*
 * Checks that the acquired queue items in the selection have work items. Any acquired item without
 * one returns false immediately; otherwise the result reflects the last acquired item examined.
 * Items not in the acquired state are skipped, so a selection with none of them yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * can add Task Note
 */
public final class CanAddTaskNote implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(CanAddTaskNote.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final int count = context.getObjectCount();
		for (int i = 0; i < count; i++)
		{
			IDfWorkitem workItem = null;
			final IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
			// getTaskState is called outside the try block, so an exception there propagates to
			// the caller instead of being logged.
			if ((queueItem != null) && (queueItem.getTaskState().equalsIgnoreCase("acquired")))
			{
				try
				{
					workItem = queueItem.getWorkitem();
					result = (workItem != null);
					if (!result)
					{
						return result;
					}
				}
				catch (final Exception e)
				{
					String sWorkItem = "WorkItem";
					LOG.warn(("** Error : " + sWorkItem + " Not Found **"));
				}
			}
		}
		return result;
	}
}
