/*
 * Marks each selected task queue item read or unread, and when marking read it also acquires tasks
 * not yet in the "acquired" state. Items without a router id are acquired by writing their
 * task_state directly. Workflow items are acquired through their work item unless the activity's
 * config asks for manual acquisition, and may be audited. Acquiring can move a task to a new queue
 * item, so the old and new ids are reported as oldid/newid. A no_refresh attribute is added when
 * nothing changed.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.List;

public final class QueueItemChangeReadState extends AbstractWorkflow implements ID2Workflow {

	@Override
	public XmlNode process(D2fsContext context) throws DfException, D2fsException {
		XmlNode result = XmlFactory.getRootSuccess();

		boolean readState = false;
		// True means mark read and acquire if needed; false only clears the read flag at the end
		// of each item.
		readState = context.getParameterParser().getBooleanParameter("read");

		int count = context.getObjectCount();
		boolean refreshNeeded = false;
		List<String> oldId = new ArrayList<String>();
		List<String> newId = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// A DfException ends only the current item's processing; the loop goes on to the next
			// item.
			try {
				if (context.getObject(i) instanceof IDfQueueItem) {
					IDfQueueItem queueItem = (IDfQueueItem) context.getObject(i);
					if (queueItem != null) {
						// Acquisition is attempted only when marking read; an item already
						// "acquired" just gets its read flag brought into line below.
						if (readState && !queueItem.getString("task_state").equals("acquired")) {
							if (queueItem.getRouterId().isNull()) {
								// The object is re-read before it is changed and saved, so the
								// save works on the current repository copy.
								queueItem.fetch(null);
								queueItem.setString("task_state", "acquired");
								queueItem.save();
								refreshNeeded = true;

								// Now if we read a workgroup item manually, we
								// also set the audit
								// task_queue_item_read
								if (!D2WorkflowConfig.isTaskQueueItemRead(queueItem)) {
									D2WorkflowConfig.setTaskQueueItemRead(queueItem, readState);
								}

								// Skips the read-flag sync below, which was already done just
								// above.
								continue;
							}
							ID2Workitem workItem = D2Workitem.getInstance(queueItem);

							String id = queueItem.getStamp().getId();
							// Only work items whose runtime state is 0 are acquired; any other
							// state falls through to the read-flag sync.
							if (workItem.getRuntimeState(null) == 0) {
								ID2WorkflowConfig config = null;
								IDfWorkflow workflow = (IDfWorkflow) context.getSession().getObject(
										workItem.getWorkflowId());
								ID2cWorkflowTracker tracker = null;
								if (workflow != null) {
									tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
									if (tracker != null)
										config = tracker.getWorkflowConfig();
								}

								// With no tracker or no config this stays false. When true, the
								// item is skipped entirely, including its read flag.
								boolean isManualAcquistion = ((config != null) && config.getActivityConfigOption(
										workItem.getActivity().getObjectName(), "task_manual_acquisition", false));
								if (isManualAcquistion)
									continue;

								// acquire the task
								refreshNeeded = true;
								workItem.acquire(null);

								// Auditing defaults to on, but only when a workflow config was
								// found.
								if ((config != null)
										&& config.getActivityConfigOption(workItem.getActivity().getObjectName(),
												"audit_acquired", true))
									DfAuditTrailEx.create(tracker, "d2_workflow_acquired_task",
											queueItem.getTaskSubject(), null, null, null, null, null, workItem
													.getActivity().getObjectName());

								// Re-read so the dequeued-by value written by acquire is visible.
								queueItem.fetch(null);
								if (queueItem.getDequeuedBy().length() > 0) {
									// Commits the open transaction before querying for the new
									// dm_selectedworkitem queue item of this work item.
									if (context.getSession().isTransactionActive()) {
										context.getSession().getSessionManager().commitTransaction();
									}

									// the acquired item now has a new queue item
									queueItem = (IDfQueueItem) context
											.getSession()
											.getObjectByQualification(
													new StringBuilder("dmi_queue_item where item_id='")
															.append(workItem.getObjectId())
															.append("' and event='dm_selectedworkitem'")
															.toString());
									if (queueItem != null) {
										// The two lists grow together, so position k of oldid
										// matches position k of newid. For example, oldid "a,b"
										// goes with newid "c,d".
										oldId.add(id);
										newId.add(queueItem.getObjectId().getId());
									}
								}
							}
						}

						// After acquisition queueItem may be the new queue item, so the flag is
						// set on that one.
						if (readState != D2WorkflowConfig.isTaskQueueItemRead(queueItem)) {
							refreshNeeded = true;
							D2WorkflowConfig.setTaskQueueItemRead(queueItem, readState);
						}
					}
				}
			} catch (DfException ex) {

			}
		}
		if (!refreshNeeded)
			result.setAttribute("no_refresh", "true");
		if (newId.size() > 0) {
			result.setAttribute("newid", ArrayUtil.join(newId, ","));
			result.setAttribute("oldid", ArrayUtil.join(oldId, ","));
		}
		return result;
	}

}
