package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.D2InboxManager;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cTaskFolder;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Class perform the acquisition of the task to the current user.
 * The task will appear in the current inbox user task list.<br>
 * The parameters are : forceAcquire, forceRead
 */
public final class QueueItemAcquire extends AbstractWorkflow implements ID2Workflow {
	private static final Logger LOG = LoggerFactory.getLogger(QueueItemAcquire.class);

	public QueueItemAcquire() {
	}

	@Override
	public XmlNode process(D2fsContext context) throws DfException, D2fsException {
		XmlNode result = XmlFactory.getRootSuccess();
		boolean forceAcquire = context.getParameterParser().getBooleanParameter("forceAcquire", false);
		boolean forceRead = context.getParameterParser().getBooleanParameter("forceRead", false);

		boolean isD2RestRequest = D2RestUtils.isD2RestRequest(context);

		int count = context.getObjectCount();

		boolean refreshNeeded = false;
		List<String> oldId = new ArrayList<String>();
		List<String> newId = new ArrayList<String>();

		for (int i = 0; i < count; ++i) {
			try {
				if (context.getObject(i) instanceof IDfQueueItem) {
					IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
					// Items already marked acquired are skipped, so repeating the call does
					// nothing to them.
					if (queueItem != null && !queueItem.getString("task_state").equals("acquired"))
						if (queueItem.getRouterId().isNull()) {
							queueItem.fetch(null);
							queueItem.setString("task_state", "acquired");
							queueItem.save();
							refreshNeeded = true;
						} else {
							ID2Workitem workItem = D2Workitem.getInstance(queueItem);
							// The stamp id is captured before acquire, because acquiring replaces
							// this queue item with a new one. It is reported as the old id.
							String id = queueItem.getStamp().getId();

							// runtime state 0: dormant
							if (workItem.getRuntimeState(null) == 0) {
								// Check if current task is allowed to acquire task using manual acquisition
								ID2WorkflowConfig config = null;
								IDfWorkflow workflow = (IDfWorkflow) context.getSession().getObject(workItem.getWorkflowId());
								ID2cWorkflowTracker tracker = null;

								if (workflow != null) {
									tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
									if (tracker != null)
										config = tracker.getWorkflowConfig();
								}

								boolean isManualAcquistion = config != null && config.getActivityConfigOption(workItem.getActivity().getObjectName(), "task_manual_acquisition", false);
								
								// An activity marked for manual acquisition is acquired only if
								// forceAcquire is set. Otherwise the item is left untouched, and
								// it adds nothing to refresh or ids.
								if (!isManualAcquistion || forceAcquire) {
									refreshNeeded = true;
									IDfUser recipient = context.getSession().getUser(queueItem.getName());
									List<IDfId> autoFolders = null;
									List<IDfId> userFolders = null;

									// Task folder links exist only on the group's queue item, so
									// they are read before acquire and copied onto the new item
									// afterwards.
									if (recipient.isGroup()) {
										autoFolders = D2cTaskFolder.getLinkedTaskFolders(queueItem, "D2_TASK_AUTO_FOLDER");
										userFolders = D2cTaskFolder.getLinkedTaskFolders(queueItem, "D2_TASK_USER_FOLDER");
									}

									// acquire will create a new queueItem
									workItem.acquire(null);
	
									if (tracker != null)
										tracker.auditTaskAcquisition(workItem, queueItem);

									queueItem.fetch(null);
									// performer type 5: single user from a group
									boolean isSingleUserFromGroup = workItem.getActivity().getPerformerType() == 5;

									newId.add(queueItem.getObjectId().getId()); // add dequeued or single user queue item id
									// A non-empty dequeued_by means acquire moved the task to a
									// new queue item. The transaction is committed first so the
									// query below can see that item.
									if (queueItem.getDequeuedBy().length() > 0) { // dequeued, the requesting user has acquired the task
										// gather newly assigned queueitem here.
										// commit current transaction
										if (context.getSession().isTransactionActive())
											context.getSession().getSessionManager().commitTransaction();
	
										// fetch the newly acquired queue item of the work item
										queueItem = (IDfQueueItem) context.getSession().getObjectByQualification(new StringBuilder("dmi_queue_item where item_id='").append(workItem.getObjectId()).append("' and event='dm_selectedworkitem'").toString()); 
	
										if (queueItem != null) {
											// clean computed value for single user from group, or if it still holds the computed value and has no subject
											if ((queueItem.getString(D2InboxManager.ATTR_COMPUTED).equals(D2InboxManager.ATTR_COMPUTED_VALUE) && queueItem.getString("task_subject").length() == 0)
													||	isSingleUserFromGroup) {
	
												// The computed marker is cleared so the inbox
												// recomputes the task label for the new owner.
												queueItem.setString(D2InboxManager.ATTR_COMPUTED, "");
												queueItem.save();
											}
											
											if (queueItem.getString("task_subject").length() == 0) {
												D2WorkflowConfig.updateSingleTaskLabel(queueItem, workItem);
											}
	
											oldId.add(id); // add auto queue item id
											newId.add(queueItem.getObjectId().getId()); // add new dequeued queue item id
											
											if (autoFolders != null)
												D2cTaskFolder.linkTaskToFolders(queueItem, "D2_TASK_AUTO_FOLDER", autoFolders);
	
											if (userFolders != null)
												D2cTaskFolder.linkTaskToFolders(queueItem, "D2_TASK_USER_FOLDER", userFolders);
										}
									}
	
									// rest client: mark the task as read only when forceRead is set
									if (isD2RestRequest) {
										// A REST request marks the task read only when forceRead
										// is set. Other clients mark it read unless forceAcquire
										// is set without forceRead.
										if (forceRead)
											D2WorkflowConfig.setTaskQueueItemRead(queueItem, true);
									// other clients: mark as read unless acquisition is forced without forceRead
									} else if (!forceAcquire || forceRead)
										D2WorkflowConfig.setTaskQueueItemRead(queueItem, true);
								}
							}
						}
				}
			} catch (DfException dfe) {
				// REST callers get the first failure and stop the batch. Other clients log it and
				// continue with the next item.
				if (isD2RestRequest)
					throw dfe;

				LOG.warn("{}", dfe);
			}
		}
		// no_refresh tells the client that nothing changed when no item was acquired.
		if (!refreshNeeded)
			result.setAttribute("no_refresh", "true");

		if (newId.size() > 0) {
			// oldid and newid are parallel only for dequeued items; newid also holds the id of
			// each acquired original item, so the two lists can differ in length.
			result.setAttribute("newid", ArrayUtil.join(newId, ","));
			result.setAttribute("oldid", ArrayUtil.join(oldId, ","));
		}
		return result;
	}
}
