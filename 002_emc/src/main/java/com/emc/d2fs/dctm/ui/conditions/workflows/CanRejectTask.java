/*
 * Passes when at least one selected queue item has a work item with a non-empty list of reject
 * activities. The loop stops at the first such item.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.IDfList;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CanRejectTask implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(CanRejectTask.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final int count = context.getObjectCount();
		for (int i = 0; i < count; i++)
		{
			final IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
			IDfWorkitem workItem = null;
			if (queueItem != null)
			{
				try
				{
					workItem = queueItem.getWorkitem();
					if (workItem != null)
					{
						IDfList lstAct = workItem.getRejectActivities();
						// A null list is treated the same as an empty one.
						result = (lstAct != null) && (lstAct.getCount() > 0);
						if (result)
						{
							break;
						}
					}
				}
				catch (final Exception e)
				{
					String sWorkItem = "WorkItem";
					// A failing item is logged, and the search moves on to the next item.
					LOG.warn(("** Error : " + sWorkItem + " Not Found **"));
				}
			}
		}
		return result;
	}
}
