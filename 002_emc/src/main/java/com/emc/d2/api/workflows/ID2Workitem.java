package com.emc.d2.api.workflows;

import java.util.List;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPackage;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * A task of a D2 workflow: a workitem seen with its activity, its tracker and, for the tasks that
 * D2 shares between several users, its pseudo queue items.
 */
public interface ID2Workitem
{
	public IDfWorkitem getWorkitem();

	public IDfId getObjectId() throws DfException;

	public IDfId getWorkflowId() throws DfException;

	public String getPerformerName() throws DfException;

	public IDfActivity getActivity() throws DfException;

	public ID2cWorkflowTracker getWorkflowTracker() throws DfException;

	/** Runtime state of the task, read from the queue item when one is given. */
	public int getRuntimeState(IDfQueueItem queueItem) throws DfException;

	/** Acquires the task, for the given user or for the session's user when null. */
	public void acquire(String userName) throws DfException;

	public void complete(IDfQueueItem queueItem) throws DfException;

	/**
	 * Both users are named explicitly, unlike acquire, which can fall back to the session's user.
	 */
	public void delegateTask(String fromUser, String toUser) throws DfException;

	public void signoff(IDfSession session, String userName, String password, String reason) throws DfException;

	public IDfList getForwardActivities() throws DfException;

	public IDfList getRejectActivities() throws DfException;

	/**
	 * Takes an IDfList of activities such as getForwardActivities or getRejectActivities returns.
	 */
	public void setOutputByActivities(IDfList activities) throws DfException;

	public boolean canSelectOutput();

	public void setCanSelectOutput(boolean canSelectOutput);

	public List<IDfSysObject> getPackagedSysObjects() throws DfException;

	public List<IDfId> getPackIDs() throws DfException;

	public boolean hasMissingPackage() throws DfException;

	public boolean isDelegatable() throws DfException;

	public boolean isRepeatable() throws DfException;

	public boolean isSequential() throws DfException;

	public boolean isDynamicSequential() throws DfException;

	public boolean isSignOffRequired() throws DfException;

	/** True for a task shared by several users through pseudo queue items. */
	public boolean isPseudo() throws DfException;

	public ID2Workitem getMasterWorkitem() throws DfException;

	public List<IDfQueueItem> getPseudoPendingQueueItems() throws DfException;

	public List<IDfQueueItem> getPseudoFinishedQueueItems() throws DfException;

	/**
	 * Looks the pseudo queue item up by user name.
	 */
	public IDfQueueItem getPseudoQueueItem(String userName) throws DfException;

	/** True when the task's performer alias writes its value to an attribute of the documents. */
	public boolean hasLinkedAttribute() throws DfException;

	public IDfPackage getPackage(IDfId packageId) throws DfException;
}
