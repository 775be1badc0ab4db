/*
 * Passes as soon as one selected queue item's work item either has forward activities or has no
 * reject activities at all. Items whose lookup throws are logged and skipped.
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

public final class CanForwardTask implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(CanForwardTask.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		final int count = context.getObjectCount();
		boolean result = false;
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
						IDfList lstAct = null;
						lstAct = workItem.getForwardActivities();
						result = (lstAct != null) && (lstAct.getCount() > 0);
						if (!result)
						{
							lstAct = workItem.getRejectActivities();
							// A null or empty reject list counts as forwardable; for example, 0
							// forward and 0 reject activities gives true.
							result = (lstAct == null) || (lstAct.getCount() == 0);
						}
						if (result)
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
		// Every true result returns early, so reaching this line means no item qualified and the
		// value is false.
		return result;
	}
}
