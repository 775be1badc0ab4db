package com.emc.d2.api.workflows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkflowBuilder;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

/**
 * The d2c_workflow_tracker type: a workflow launched by D2 with its configuration.
 * <ul>
 * <li>the process, the workflow and the documents are its children through the relations
 * D2_WF_TRACKER_TEMPLATE, D2_WF_TRACKER_WORKFLOW and D2_WF_TRACKER_DOCUMENT (child: the document's
 * chronicle id, child label: its version label, order 0 for the master documents and 1 for the
 * supporting ones);</li>
 * <li>the performers are the aligned repeating values alias_name, alias_value (the names joined by
 * "\u00ac") and alias_type;</li>
 * <li>the notes are the aligned repeating values note_date, note_owner, note_text and
 * note_activity;</li>
 * <li>the follow-up of the activities and the properties entered by the performers are kept as
 * XML in tracker_xml.</li>
 * </ul>
 * The type-based object of the type.
 */
public class D2cWorkflowTracker extends D2Config implements ID2cWorkflowTracker
{
	public static final String TYPE_NAME = "d2c_workflow_tracker";

	static final String RELATION_DOCUMENT = "D2_WF_TRACKER_DOCUMENT";
	static final String RELATION_TEMPLATE = "D2_WF_TRACKER_TEMPLATE";
	static final String RELATION_WORKFLOW = "D2_WF_TRACKER_WORKFLOW";

	private static final int ORDER_MASTER = 0;
	private static final int ORDER_SUPPORTING = 1;

	/**
	 * Joins the user names of a list performer in one alias_value; getTrackerAliases splits on it
	 * again, so a name holding this character would be split apart.
	 */
	private static final String SEPARATOR = "\u00ac";
	/**
	 * Groups named with this prefix hold the users of a list performer; see
	 * updateWorkflowAliasSet.
	 */
	private static final String ALIAS_GROUP_PREFIX = "grp_wf_";

	/** The tracker's XML, read from tracker_xml when first needed and written back on save. */
	private XmlNode m_xml;

	/** The builder of the workflow between its creation and its start. */
	private IDfWorkflowBuilder m_builder;

	/** A new tracker, not saved yet, owned by the session's user. */
	public static ID2cWorkflowTracker newObject(IDfSession session, String name) throws DfException
	{
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		ID2cWorkflowTracker tracker = asConfig(ID2cWorkflowTracker.class, D2cWorkflowTracker.class, object);
		tracker.setObjectName(name);
		tracker.setString("owner_name", session.getLoginUserName());
		// State 0 means not started; startWorkflow sets 1, and scheduleWorkflow keeps 0.
		tracker.setInt("tracker_state", 0);
		return tracker;
	}

	/** The tracker of the workflow, or null when D2 did not launch it. */
	public static ID2cWorkflowTracker getTrackerForWorkflow(IDfWorkflow workflow) throws DfException
	{
		if (workflow == null)
			return null;
		String qualification = getDqlManager().getTrackerForWorkflow(workflow.getObjectId().getId());
		IDfPersistentObject object = workflow.getSession().getObjectByQualification(qualification);
		return asConfig(ID2cWorkflowTracker.class, D2cWorkflowTracker.class, object);
	}

	/** The tracker of the workitem's workflow, or null. */
	public static ID2cWorkflowTracker getTrackerForWorkItem(IDfWorkitem workitem) throws DfException
	{
		IDfSession session = workitem.getSession();
		return getTrackerForWorkflow((IDfWorkflow) session.getObject(workitem.getWorkflowId()));
	}

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	// ---- relations

	/** Rows (r_object_id, child_id, child_label, order_no) of the tracker's children through the relation. */
	private List<String[]> getRelationRows(String relationName) throws DfException
	{
		List<String[]> result = new ArrayList<String[]>();
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getRelationChildren(relationName, getObjectId().getId()));
		IDfCollection col = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
		try
		{
			// order_no is carried as text in the row and parsed back with Integer.parseInt by its
			// readers.
			while (col.next())
				result.add(new String[] { col.getString("r_object_id"), col.getString("child_id"), col.getString("child_label"),
					Integer.toString(col.getInt("order_no")) });
		}
		finally
		{
			col.close();
		}
		return result;
	}

	private void addRelation(String relationName, IDfId childId, String childLabel, int orderNo) throws DfException
	{
		IDfPersistentObject relation = getSession().newObject("dm_relation");
		relation.setString("relation_name", relationName);
		relation.setId("parent_id", getObjectId());
		relation.setId("child_id", childId);
		// With no label, child_label is left unset; getAttachedDocuments then reads the row as
		// CURRENT.
		if (childLabel != null)
			relation.setString("child_label", childLabel);
		relation.setInt("order_no", orderNo);
		relation.save();
	}

	private void removeRelations(String relationName) throws DfException
	{
		// Only the relation objects are destroyed; the children themselves are kept.
		for (String[] row : getRelationRows(relationName))
			getSession().getObject(new DfId(row[0])).destroy();
	}

	/** The object that is the single child through the relation, or null when there is none or it is gone. */
	private IDfPersistentObject getRelationChild(String relationName) throws DfException
	{
		List<String[]> rows = getRelationRows(relationName);
		if (rows.isEmpty())
			return null;
		try
		{
			// Only the first row counts; if there are several children, the first one the query
			// returns wins.
			return getSession().getObject(new DfId(rows.get(0)[1]));
		}
		catch (DfIdNotFoundException e)
		{
			// A child that no longer exists reads as null instead of failing the caller.
			return null;
		}
	}

	// ---- configuration, process, workflow

	public String getWorkflowConfigName() throws DfException
	{
		return getString("workflow_config_name");
	}

	public void setWorkflowConfigName(String configName) throws DfException
	{
		setString("workflow_config_name", configName);
	}

	public ID2WorkflowConfig getWorkflowConfig() throws DfException
	{
		String configName = getWorkflowConfigName();
		return StringUtil.isNullOrEmpty(configName) ? null : D2WorkflowConfig.getInstanceByName(getSession(), configName);
	}

	public IDfProcess getWorkflowTemplate() throws DfException
	{
		return (IDfProcess) getRelationChild(RELATION_TEMPLATE);
	}

	/** Sets the process; its packages are optional when one of its activities marks them so (r_package_flag). */
	public void setWorkflowTemplate(IDfProcess process) throws DfException
	{
		// The previous process relation is dropped first, so the tracker keeps a single process.
		removeRelations(RELATION_TEMPLATE);
		addRelation(RELATION_TEMPLATE, process.getObjectId(), null, 0);
		boolean optional = false;
		int count = process.getValueCount("r_act_def_id");
		// The scan stops at the first non-zero r_package_flag of any activity; with no flags set,
		// optional_package is false.
		for (int i = 0; i < count && !optional; i++)
		{
			IDfActivity activity = (IDfActivity) getSession().getObject(process.getRepeatingId("r_act_def_id", i));
			for (int j = 0; j < activity.getValueCount("r_package_flag") && !optional; j++)
				optional = activity.getRepeatingInt("r_package_flag", j) != 0;
		}
		setBoolean("optional_package", optional);
	}

	public IDfWorkflow getWorkflow() throws DfException
	{
		return (IDfWorkflow) getRelationChild(RELATION_WORKFLOW);
	}

	public int getWorkflowState() throws DfException
	{
		return getInt("tracker_state");
	}

	public boolean isOptionalPackage() throws DfException
	{
		return getBoolean("optional_package");
	}

	// ---- performers

	public List<D2WorkflowAliasValue> getTrackerAliases() throws DfException
	{
		List<D2WorkflowAliasValue> result = new ArrayList<D2WorkflowAliasValue>();
		int count = getValueCount("alias_name");
		for (int i = 0; i < count; i++)
		{
			String value = getRepeatingString("alias_value", i);
			List<String> values = new ArrayList<String>();
			if (!StringUtil.isNullOrEmpty(value))
				values.addAll(java.util.Arrays.asList(value.split(SEPARATOR)));
			// alias_name, alias_value and alias_type are read at the same index, so the three must
			// always stay aligned.
			result.add(new D2WorkflowAliasValue(getRepeatingString("alias_name", i), values, getRepeatingString("alias_type", i)));
		}
		return result;
	}

	public D2WorkflowAliasValue getTrackerAlias(String aliasName) throws DfException
	{
		for (D2WorkflowAliasValue alias : getTrackerAliases())
		{
			if (alias.getName().equals(aliasName))
				return alias;
		}
		return null;
	}

	public void updateTrackerAlias(String aliasName, D2WorkflowAliasValue aliasValue) throws DfException
	{
		// A known alias is updated in place at its index; a new one gets all three values appended
		// together, which keeps them aligned.
		int index = findString("alias_name", aliasName);
		if (index < 0)
		{
			appendString("alias_name", aliasName);
			appendString("alias_value", aliasValue.getStringValues(SEPARATOR));
			appendString("alias_type", aliasValue.getInputType());
		}
		else
		{
			setRepeatingString("alias_value", index, aliasValue.getStringValues(SEPARATOR));
			setRepeatingString("alias_type", index, aliasValue.getInputType());
		}
	}

	public void updateTrackerAliases(List<D2WorkflowAliasValue> aliases) throws DfException
	{
		for (D2WorkflowAliasValue alias : aliases)
			updateTrackerAlias(alias.getName(), alias);
	}

	/**
	 * Puts the tracker's performers in the alias set of the running workflow: a single performer
	 * as is, a list through the group grp_wf_&lt;tracker id&gt;_&lt;alias&gt; that holds its users.
	 */
	public void updateWorkflowAliasSet() throws DfException
	{
		IDfWorkflow workflow = getWorkflow();
		if (workflow == null)
			return;
		IDfId aliasSetId = workflow.getId("r_alias_set_id");
		if (aliasSetId == null || aliasSetId.isNull())
			return;
		IDfSession session = getSession();
		IDfAliasSet aliasSet = (IDfAliasSet) session.getObject(aliasSetId);
		for (D2WorkflowAliasValue alias : getTrackerAliases())
		{
			String value;
			int category;
			if (alias.isSingleValue())
			{
				value = alias.getSingleValue();
				category = IDfAliasSet.CATETORY_USER;
			}
			else
			{
				// The group name is unique per tracker and alias, so the same tracker's list
				// always maps to the same group.
				value = ALIAS_GROUP_PREFIX + getObjectId().getId() + "_" + alias.getName();
				IDfGroup group = session.getGroup(value);
				if (group == null)
				{
					group = (IDfGroup) session.newObject("dm_group");
					group.setGroupName(value);
				}
				else
					group.removeAllUsers();
				for (String userName : alias.getListValues())
					group.addUser(userName);
				group.save();
				category = IDfAliasSet.CATETORY_GROUP;
			}
			// The category is set only when the alias is appended; an existing entry gets just the
			// new value.
			int index = aliasSet.findAliasIndex(alias.getName());
			if (index < 0)
				aliasSet.appendAlias(alias.getName(), value, category, 0, "");
			else
				aliasSet.setAliasValue(index, value);
		}
		aliasSet.save();
	}

	// ---- documents

	public void addAttachment(IDfSysObject sysObject, String versionLabel, boolean isMaster) throws DfException
	{
		// The document is stored by chronicle id plus label, so the label picks the version later;
		// a null label is stored as CURRENT.
		addRelation(RELATION_DOCUMENT, sysObject.getChronicleId(), versionLabel == null ? "CURRENT" : versionLabel,
			isMaster ? ORDER_MASTER : ORDER_SUPPORTING);
	}

	/** The documents attached with the order, each in the version of its label. */
	private List<IDfSysObject> getAttachedDocuments(int orderNo) throws DfException
	{
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		for (String[] row : getRelationRows(RELATION_DOCUMENT))
		{
			if (Integer.parseInt(row[3]) != orderNo)
				continue;
			// An empty label is read as CURRENT; a label is quote-escaped before it goes into the
			// qualification.
			String qualification = getDqlManager().getVersionByLabel(row[1], StringUtil.isNullOrEmpty(row[2]) ? "CURRENT" : StringUtil.escapeQuote(row[2]));
			IDfSysObject sysObject = (IDfSysObject) getSession().getObjectByQualification(qualification);
			// A document with no version carrying the label is skipped silently.
			if (sysObject != null)
				result.add(sysObject);
		}
		return result;
	}

	/** The master documents; for a workitem, those that its packages hold. */
	public List<IDfSysObject> getAttachmentMasters(IDfWorkitem workitem) throws DfException
	{
		List<IDfSysObject> masters = getAttachedDocuments(ORDER_MASTER);
		if (workitem == null)
			return masters;
		// Matching is by chronicle id, so a master matches whichever version the packages hold.
		Set<String> packaged = new HashSet<String>();
		for (IDfSysObject sysObject : D2WorkflowUtils.getPackagedSysObjects(workitem))
			packaged.add(sysObject.getChronicleId().getId());
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		for (IDfSysObject master : masters)
		{
			if (packaged.contains(master.getChronicleId().getId()))
				result.add(master);
		}
		return result;
	}

	private static List<IDfId> toIds(List<IDfSysObject> sysObjects) throws DfException
	{
		List<IDfId> result = new ArrayList<IDfId>();
		for (IDfSysObject sysObject : sysObjects)
			result.add(sysObject.getObjectId());
		return result;
	}

	public List<IDfId> getAttachmentMasterIds(IDfWorkitem workitem) throws DfException
	{
		return toIds(getAttachmentMasters(workitem));
	}

	public List<IDfSysObject> getAttachments(IDfWorkitem workitem) throws DfException
	{
		return getAttachments(true, true, workitem);
	}

	public List<IDfSysObject> getAttachments(boolean includeWorkingDocuments, boolean includeSupportingDocuments, IDfWorkitem workitem)
		throws DfException
	{
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		if (includeWorkingDocuments)
			result.addAll(getAttachmentMasters(workitem));
		if (includeSupportingDocuments)
			result.addAll(getAttachedDocuments(ORDER_SUPPORTING));
		return result;
	}

	public List<IDfId> getAttachmentsIds(boolean includeWorkingDocuments, boolean includeSupportingDocuments, IDfWorkitem workitem)
		throws DfException
	{
		return toIds(getAttachments(includeWorkingDocuments, includeSupportingDocuments, workitem));
	}

	/** Makes the objects the supporting documents, on the tracker and as attachments of the workflow. */
	public void setAttachedObjects(IDfWorkitem workitem, List<IDfSysObject> sysObjects) throws DfException
	{
		// Only supporting documents (order 1) are changed here; master documents are never
		// touched.
		Set<String> wanted = new HashSet<String>();
		for (IDfSysObject sysObject : sysObjects)
			wanted.add(sysObject.getChronicleId().getId());
		IDfWorkflow workflow = getWorkflow();
		Set<String> present = new HashSet<String>();
		for (String[] row : getRelationRows(RELATION_DOCUMENT))
		{
			if (Integer.parseInt(row[3]) != ORDER_SUPPORTING)
				continue;
			if (wanted.contains(row[1]))
				present.add(row[1]);
			else
			{
				// A supporting document no longer wanted loses both its relation and its workflow
				// attachment.
				getSession().getObject(new DfId(row[0])).destroy();
				if (workflow != null)
					workflow.removeAttachment(new DfId(row[1]));
			}
		}
		for (IDfSysObject sysObject : sysObjects)
		{
			String chronicleId = sysObject.getChronicleId().getId();
			// add returns false for chronicle ids already linked or repeated in the list, so each
			// document is added once.
			if (present.add(chronicleId))
			{
				addAttachment(sysObject, null, false);
				if (workflow != null)
					workflow.addAttachment(sysObject.getType().getName(), sysObject.getChronicleId());
			}
		}
	}

	// ---- notes

	public void addTrackerNote(IDfTime date, String owner, String text, String activityName) throws DfException
	{
		// All four repeating values are appended together so that one index names one note; the
		// count is read from note_text.
		appendTime("note_date", date);
		appendString("note_owner", owner);
		appendString("note_text", text);
		appendString("note_activity", activityName);
	}

	public int getTrackerNoteCount() throws DfException
	{
		return getValueCount("note_text");
	}

	public IDfTime getTrackerNoteDate(int index) throws DfException
	{
		return getRepeatingTime("note_date", index);
	}

	public String getTrackerNoteOwner(int index) throws DfException
	{
		return getRepeatingString("note_owner", index);
	}

	public String getTrackerNoteText(int index) throws DfException
	{
		return getRepeatingString("note_text", index);
	}

	// ---- follow-up and input properties

	private XmlNode getXml() throws DfException
	{
		// tracker_xml is parsed once per object; later changes live in m_xml until save writes
		// them back.
		if (m_xml == null)
		{
			String xml = getString("tracker_xml");
			try
			{
				// An empty tracker_xml starts a new root named tracker; a parse failure is
				// rethrown as a DfException.
				m_xml = StringUtil.isNullOrEmpty(xml) ? new XmlNodeImpl("tracker") : XmlUtil.loadFromString(xml).getRootXmlNode();
			}
			catch (IOException e)
			{
				throw new DfException(e);
			}
		}
		return m_xml;
	}

	private XmlNode getXmlChild(String name) throws DfException
	{
		XmlNode child = getXml().getFirstXmlNode(name);
		// Created when missing, so there is at most one followups and one input_properties node.
		return child != null ? child : getXml().appendChildNode(name);
	}

	/** Records that the user acted on the activity; the caller adds what the action was to the node returned. */
	public XmlNode addActivityFollowup(IDfTime date, String owner, String activityName, int seqNo) throws DfException
	{
		// Every call appends, so follow-ups accumulate in call order.
		XmlNode followup = getXmlChild("followups").appendChildNode("followup");
		followup.setAttribute("date", date.asString(DfTime.DF_TIME_PATTERN44));
		followup.setAttribute("owner", owner);
		followup.setAttribute("activity", activityName);
		followup.setAttribute("seqno", seqNo);
		return followup;
	}

	/** New, empty input properties entered by the user; the caller fills the node returned. */
	public XmlNode addInputProperties(IDfTime date, String owner) throws DfException
	{
		XmlNode properties = getXmlChild("input_properties");
		// Earlier entries are removed, so only the last input properties are kept.
		properties.removeAllXmlNode();
		properties.setAttribute("date", date.asString(DfTime.DF_TIME_PATTERN44));
		properties.setAttribute("owner", owner);
		return properties;
	}

	/** The last input properties, or null when none were entered. */
	public XmlNode getXmlInputProperties() throws DfException
	{
		return getXml().getFirstXmlNode("input_properties");
	}

	/** Saves the tracker with its XML. */
	public void save() throws DfException
	{
		// The XML is written back only if it was read or built; otherwise tracker_xml stays
		// unchanged.
		if (m_xml != null)
			setString("tracker_xml", m_xml.toString(false));
		super.save();
	}

	// ---- audit, start

	/** Audits on each master document that the queue item's user acquired the task. */
	public void auditTaskAcquisition(ID2Workitem workitem, IDfQueueItem queueItem) throws DfException
	{
		IDfWorkflow workflow = getWorkflow();
		// If the workflow is gone, the audit uses the tracker's own name.
		String workflowName = workflow != null ? workflow.getObjectName() : getObjectName();
		for (IDfSysObject master : getAttachmentMasters(workitem.getWorkitem()))
			D2AuditConfig.apply(master, "d2_workflow_acquired_task", queueItem.getName(), queueItem.getTaskName(), workflowName, null, null);
	}

	/** Creates the workflow of the process, linked to the tracker, without starting it. */
	public void initWorkflow() throws DfException
	{
		IDfProcess process = getWorkflowTemplate();
		// The builder is kept so that startWorkflow runs this same workflow.
		m_builder = getSession().newWorkflowBuilder(process.getObjectId());
		IDfId workflowId = m_builder.initWorkflow();
		IDfWorkflow workflow = (IDfWorkflow) getSession().getObject(workflowId);
		workflow.setString("object_name", getObjectName());
		workflow.save();
		// Any earlier workflow relation is replaced, so getWorkflow returns the new workflow.
		removeRelations(RELATION_WORKFLOW);
		addRelation(RELATION_WORKFLOW, workflowId, null, 0);
	}

	/**
	 * Starts the workflow in the session (created first when needed) with the performers and the
	 * master documents as the package of its start activities, and marks the tracker running.
	 */
	public void startWorkflow(IDfSession session, String note) throws DfException
	{
		if (m_builder == null)
		{
			// the dormant workflow of a scheduled tracker gives way to the one started now
			IDfWorkflow dormant = getWorkflow();
			// The dormant workflow is read before initWorkflow replaces the relation; after that,
			// getWorkflow returns the new one.
			initWorkflow();
			if (dormant != null)
				dormant.destroy();
		}
		updateWorkflowAliasSet();
		m_builder.runWorkflow();
		IDfList componentIds = new DfList();
		for (IDfSysObject master : getAttachmentMasters(null))
			componentIds.append(master.getObjectId());
		IDfList startActivities = m_builder.getStartActivityIds();
		for (int i = 0; i < startActivities.getCount(); i++)
		{
			IDfActivity activity = (IDfActivity) session.getObject((IDfId) startActivities.get(i));
			for (int port = 0; port < activity.getPortCount(); port++)
			{
				// Only input ports of start activities get a package, and each of them gets every
				// master document.
				if ("INPUT".equals(activity.getPortType(port)))
					m_builder.addPackage(activity.getObjectName(), activity.getPortName(port), activity.getPackageName(port),
						activity.getPackageType(port), note, false, componentIds);
			}
		}
		// The builder is dropped, so a later start on this object creates a new workflow.
		m_builder = null;
		setInt("tracker_state", 1);
		setTime("start_date", new DfTime());
		save();
	}

	/** Starts the workflow in the tracker's session. */
	public void startWorkflow(String note) throws DfException
	{
		startWorkflow(getSession(), note);
	}

	/**
	 * Keeps the date and the note of a start that a job will make, with the workflow created but
	 * dormant; the tracker stays scheduled.
	 */
	public void scheduleWorkflow(IDfTime startDate, String note) throws DfException
	{
		// State 0 keeps the tracker scheduled; it is saved before the dormant workflow is created
		// and linked.
		setTime("scheduled_start_date", startDate);
		setString("scheduled_start_note", note);
		setInt("tracker_state", 0);
		save();
		initWorkflow();
	}

	public String getScheduledStartNote() throws DfException
	{
		return getString("scheduled_start_note");
	}
}
