/*
 * Decides whether the selected tasks can be removed from the folder currently shown. It applies
 * only when the first selected id has type part 27 and the parent object is a task user folder or
 * a task folder. It then scans each selected queue item's D2_TASK_USER_FOLDER child relations. It
 * passes once any item is related to that parent folder.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cTaskUserFolder;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CanTaskBeRemovedFromFolder implements ICondition
{
	// slf4j Instance of Logger
	private static final Logger LOG = LoggerFactory.getLogger(IsTask.class.getName());

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;

		final IDfId objId = context.getFirstId();
		final int type = objId.getTypePart();

		// Type part 27 (0x1b): queue item
		if (type == 27)
		{

			// Retrieve current folder parent
			int count = context.getObjectCount();
			IDfPersistentObject folder = context.getParentObject();

			if ((folder != null) && (((folder instanceof ID2cTaskUserFolder) || (folder instanceof ID2cTaskFolder))))
			{
				// Retrieve all selected Task objects
				for (int i = 0; i < count; i++)
				{
					IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
					try
					{
						boolean relationExists = false;

						// Check if current folder id is a child of task D2_TASK_USER_FOLDER relations
						IDfCollection col = null;
						if (!relationExists)
						{
							try
							{
								col = queueItem.getChildRelatives("D2_TASK_USER_FOLDER");
								while (col.next())
								{
									try
									{
										IDfId childId = col.getId(DfDocbaseConstants.CHILD_ID);
										// A match needs the relation's child id to equal the
										// parent folder's object id.
										if (childId.equals(folder.getObjectId()))
										{
											relationExists = true;
											break;
										}
									}
									catch (DfException dfe)
									{
										// A row whose child id cannot be read is skipped instead
										// of ending the scan.
										continue;
									}
								}
							}
							finally
							{
								if (col != null)
								{
									// The collection is closed even when the loop breaks early on
									// a match.
									col.close();
								}
							}
						}

						result = relationExists;
						if (result)
						{
							break;
						}
					}
					catch (final Exception e)
					{
						String sWorkItem = "WorkItem";
						// Any other failure for an item is logged, and the next item is tried.
						LOG.warn(("** Error : " + sWorkItem + " Not Found **"));
					}
				}
			}
		}
		return result;
	}
}
