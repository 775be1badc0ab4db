package com.emc.d2.api.workflows;

import java.util.List;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

/**
 * Tracker of a D2 workflow (d2c_workflow_tracker): the configuration, the process template, the
 * running workflow, the performers' aliases, the attached documents and the notes.
 */
public interface ID2cWorkflowTracker extends IDfSysObject
{
	/**
	 * Returns the name only; getWorkflowConfig below returns the configuration object itself.
	 */
	public String getWorkflowConfigName() throws DfException;

	public void setWorkflowConfigName(String configName) throws DfException;

	public ID2WorkflowConfig getWorkflowConfig() throws DfException;

	public IDfProcess getWorkflowTemplate() throws DfException;

	public void setWorkflowTemplate(IDfProcess process) throws DfException;

	/** The running workflow, or null before the start and after its end. */
	public IDfWorkflow getWorkflow() throws DfException;

	/** Tracker state: 0 scheduled, 1 running, 2 finished, 3 aborted. */
	public int getWorkflowState() throws DfException;

	public boolean isOptionalPackage() throws DfException;

	public List<D2WorkflowAliasValue> getTrackerAliases() throws DfException;

	public D2WorkflowAliasValue getTrackerAlias(String aliasName) throws DfException;

	/**
	 * The running workflow's alias set is filled from these values by updateWorkflowAliasSet.
	 */
	public void updateTrackerAlias(String aliasName, D2WorkflowAliasValue aliasValue) throws DfException;

	public void updateTrackerAliases(List<D2WorkflowAliasValue> aliases) throws DfException;

	/** Copies the tracker's aliases into the alias set of the running workflow. */
	public void updateWorkflowAliasSet() throws DfException;

	/** Attaches a document; a master document is attached with its version label. */
	public void addAttachment(IDfSysObject sysObject, String versionLabel, boolean isMaster) throws DfException;

	/**
	 * Master documents are those attached with isMaster set in addAttachment; the Ids variant
	 * returns ids instead of objects.
	 */
	public List<IDfSysObject> getAttachmentMasters(IDfWorkitem workitem) throws DfException;

	public List<IDfId> getAttachmentMasterIds(IDfWorkitem workitem) throws DfException;

	public List<IDfSysObject> getAttachments(IDfWorkitem workitem) throws DfException;

	/**
	 * The two flags choose the kinds returned: working documents, supporting documents, or both.
	 */
	public List<IDfSysObject> getAttachments(boolean includeWorkingDocuments, boolean includeSupportingDocuments, IDfWorkitem workitem) throws DfException;

	/**
	 * Same selection as the method above, returned as ids instead of objects.
	 */
	public List<IDfId> getAttachmentsIds(boolean includeWorkingDocuments, boolean includeSupportingDocuments, IDfWorkitem workitem) throws DfException;

	/** Replaces the supporting documents attached for the workitem. */
	public void setAttachedObjects(IDfWorkitem workitem, List<IDfSysObject> sysObjects) throws DfException;

	public void addTrackerNote(IDfTime date, String owner, String text, String activityName) throws DfException;

	/**
	 * The notes are read back by index through the three getters below, so an index stays below
	 * this count.
	 */
	public int getTrackerNoteCount() throws DfException;

	public IDfTime getTrackerNoteDate(int index) throws DfException;

	public String getTrackerNoteOwner(int index) throws DfException;

	public String getTrackerNoteText(int index) throws DfException;

	public XmlNode addActivityFollowup(IDfTime date, String owner, String activityName, int seqNo) throws DfException;

	public XmlNode addInputProperties(IDfTime date, String owner) throws DfException;

	public XmlNode getXmlInputProperties() throws DfException;

	public void auditTaskAcquisition(ID2Workitem workitem, IDfQueueItem queueItem) throws DfException;

	/** Creates the workflow from the template, without starting it. */
	public void initWorkflow() throws DfException;

	/**
	 * This overload is given the session to start the workflow with; the one below takes only the
	 * note.
	 */
	public void startWorkflow(IDfSession adminSession, String note) throws DfException;

	public void startWorkflow(String note) throws DfException;

	/**
	 * Sets a start date in place of starting now; getWorkflowState reports 0 for a scheduled
	 * tracker.
	 */
	public void scheduleWorkflow(IDfTime startDate, String note) throws DfException;

	public String getScheduledStartNote() throws DfException;
}
