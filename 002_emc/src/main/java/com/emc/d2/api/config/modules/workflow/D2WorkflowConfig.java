package com.emc.d2.api.config.modules.workflow;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.D2Return;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.config.modules.ID2Return;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.queries.D2DqlManager;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;

/**
 * Workflow configuration (d2_workflow_config). Its content is an XML document:
 * <pre>
 * &lt;workflow_config process="dm_process name" subject="..." title="..." dialog_width="..." dialog_height="..."
 *     validate_dates="true" entry_criteria="DQL qualification the documents meet"&gt;
 *   &lt;label lang="en"&gt;...&lt;/label&gt;
 *   &lt;performer name="alias" label="..." type="single|list" min="0" max="0" linked_attribute="..." default_value="$value(...)"/&gt;
 *   &lt;dialog&gt;...launch dialog...&lt;/dialog&gt;
 *   &lt;activity value="activity name" option="value" .../&gt;
 * &lt;/workflow_config&gt;
 * </pre>
 * The options of the workflow's screens (sv_disable_notes ...) are attributes of the object.
 */
public class D2WorkflowConfig extends D2Config implements ID2WorkflowConfig
{
	public static final String TYPE_NAME = "d2_workflow_config";

	/** Bit of the flags of a task (instruction_page) set once its user has read it. */
	public static final int READ_FLAG_BIT = 1;
	/**
	 * Flags of a queue item; READ_FLAG_BIT in it marks the task read.
	 */
	private static final String TASK_FLAGS = "instruction_page";
	private static final String TASK_SUBJECT = "task_subject";

	/**
	 * Parsed on first use by getXml and reused by every later getter of this object.
	 */
	private XmlNode m_xml;

	// ---- static helpers

	/** The configuration of the name. */
	public static ID2WorkflowConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2WorkflowConfig.class, D2WorkflowConfig.class, object);
	}

	/** The configurations that apply to the object. */
	public static List<ID2WorkflowConfig> getInstancesForObject(IDfPersistentObject object) throws DfException
	{
		List<ID2WorkflowConfig> result = new ArrayList<ID2WorkflowConfig>();
		// One lookup for each valid name, in the order findValidConfigNames gives.
		for (String configName : D2ModuleConfig.findValidConfigNames(object, TYPE_NAME))
			result.add(getInstanceByName(object.getSession(), configName));
		return result;
	}

	/** Aborts the workflow and marks its tracker aborted (state 3), noting who asked. */
	public static ID2Return abortWorkflow(IDfWorkflow workflow, String eventSource) throws DfException
	{
		D2Return result = new D2Return(true);
		try
		{
			ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
			workflow.abort();
			if (tracker != null)
			{
				tracker.setInt("tracker_state", 3);
				tracker.setTime("end_date", new DfTime());
				tracker.addTrackerNote(new DfTime(), workflow.getSession().getLoginUserName(), "aborted", eventSource);
				tracker.save();
			}
		}
		catch (DfException e)
		{
			result.addError(e.getMessage());
		}
		return result;
	}

	/** Evaluates, in each node of the dialog that has it, the dollar items of the attribute on the object. */
	public static void evaluateDialog(XmlNode dialog, String attrName, Object object, boolean forDql) throws DfException
	{
		// Descends the whole dialog, nested nodes included.
		for (XmlNode node : dialog.getAllXmlNodesByAttributeDescent(attrName))
		{
			String value = node.getStringAttribute(attrName);
			// forDql picks the DQL form of the replacement, for values that go into a query.
			node.setAttribute(attrName, forDql ? D2DollarReplace.getStringForDql(value, object) : D2DollarReplace.getString(value, object));
		}
	}

	/** Sets the attribute of the dialog's field of the id. */
	public static void updateDialog(XmlNode dialog, String id, String attrName, String value)
	{
		XmlNode node = getMatchingXmlNode(dialog, "id", id);
		// An unknown id changes nothing.
		if (node != null)
			node.setAttribute(attrName, value);
	}

	/** Sets the attribute on each node of the dialog whose children are all disabled or hidden. */
	public static void updateParentsNodeDialog(XmlNode dialog, String attrName, String value)
	{
		for (XmlNode child : dialog.getChildNodes())
		{
			// Leaf fields are never marked themselves; only nodes with children are.
			if (!child.hasChildNodes())
				continue;
			// Children go first, so when attrName and value are e.g. condition_visible and
			// "false", a nested group just marked here counts as off for its parent.
			updateParentsNodeDialog(child, attrName, value);
			boolean allOff = true;
			for (XmlNode field : child.getChildNodes())
				allOff &= "false".equals(field.getStringAttribute("condition_enabled")) || "false".equals(field.getStringAttribute("condition_visible"));
			if (allOff)
				child.setAttribute(attrName, value);
		}
	}

	/** The first node under the node (itself included) whose attribute has the value, or null. */
	public static XmlNode getMatchingXmlNode(XmlNode node, String attrName, String value)
	{
		// value must not be null: it is the receiver of equals.
		if (value.equals(node.getStringAttribute(attrName)))
			return node;
		return node.getFirstXmlNodeByAttributeDescent(attrName, value);
	}

	public static boolean isTaskQueueItemRead(IDfQueueItem queueItem) throws DfException
	{
		// Read when bit 1 is set, e.g. flags 5 (binary 101) read, 4 (binary 100) unread.
		return (queueItem.getInt(TASK_FLAGS) & READ_FLAG_BIT) != 0;
	}

	public static void setTaskQueueItemRead(IDfQueueItem queueItem, boolean read) throws DfException
	{
		int flags = queueItem.getInt(TASK_FLAGS);
		// Only the read bit changes and the other flags are kept, e.g. 6 marked read becomes 7, 7
		// marked unread becomes 6. Saved at once.
		queueItem.setInt(TASK_FLAGS, read ? flags | READ_FLAG_BIT : flags & ~READ_FLAG_BIT);
		queueItem.save();
	}

	public static void updateQueueItemPriority(IDfQueueItem queueItem, int priority) throws DfException
	{
		// Saved at once.
		queueItem.setInt("priority", priority);
		queueItem.save();
	}

	/** Gives the task the subject that the workflow's configuration sets for its activity. */
	public static void updateSingleTaskLabel(IDfQueueItem queueItem, ID2Workitem workitem) throws DfException
	{
		ID2cWorkflowTracker tracker = workitem.getWorkflowTracker();
		// No tracker or no configuration leaves the task as it is.
		ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
		if (config == null)
			return;
		IDfActivity activity = workitem.getActivity();
		// The activity's task_subject is evaluated on the first packaged document.
		String subject = config.getEvalLabelForActivity(activity.getObjectName(), TASK_SUBJECT, workitem.getPackagedSysObjects());
		// An empty subject keeps the task's current one; the queue item is saved only when it gets
		// a new subject.
		if (!StringUtil.isNullOrEmpty(subject))
		{
			queueItem.setString(TASK_SUBJECT, subject);
			queueItem.save();
		}
	}

	/** The boolean option of the workflow's screens that the configuration sets; false without configuration. */
	public boolean getWorkflowSVBooleanConfigAttribute(IDfWorkflow workflow, ID2WorkflowConfig config, String attrName) throws DfException
	{
		// hasAttr is checked first, so an attribute that the configuration lacks reads as false.
		return config != null && config.hasAttr(attrName) && config.getBoolean(attrName);
	}

	// ---- content

	private XmlNode getXml() throws DfException
	{
		if (m_xml == null)
		{
			try
			{
				// The whole content is read and decoded as UTF-8.
				m_xml = XmlUtil.loadFromString(new String(getContent().readAllBytes(), StandardCharsets.UTF_8)).getRootXmlNode();
			}
			catch (IOException e)
			{
				// I/O failures reach callers as DfException, like the repository errors.
				throw new DfException(e);
			}
		}
		return m_xml;
	}

	private String getSetting(String name) throws DfException
	{
		// A missing attribute of the root reads as "", never null.
		return getXml().getStringAttribute(name, "");
	}

	private XmlNode getPerformer(String aliasName) throws DfException
	{
		return getXml().getFirstXmlNodeByAttribute("name", aliasName);
	}

	private String getPerformerSetting(String aliasName, String name, String defaultValue) throws DfException
	{
		XmlNode performer = getPerformer(aliasName);
		// An unknown alias or a missing attribute gives the default.
		return performer == null ? defaultValue : performer.getStringAttribute(name, defaultValue);
	}

	public String getLabel(Locale locale) throws DfException
	{
		return getLabel(locale.getLanguage());
	}

	public String getLabel(String language) throws DfException
	{
		// Falls back to the first label node, then to the object's name.
		XmlNode label = getXml().getFirstXmlNodeByAttribute("lang", language);
		if (label == null)
			label = getXml().getFirstXmlNode("label");
		return label != null ? label.getValue() : getObjectName();
	}

	public String getSubject() throws DfException
	{
		return getSetting("subject");
	}

	public String getTitle() throws DfException
	{
		return getSetting("title");
	}

	public String getDialogWidth() throws DfException
	{
		return getSetting("dialog_width");
	}

	public String getDialogHeight() throws DfException
	{
		return getSetting("dialog_height");
	}

	/** A copy of the launch dialog, which the caller may change; an empty one when the configuration has none. */
	public XmlNode getXmlForDialog() throws DfException
	{
		XmlNode dialog = getXml().getFirstXmlNode("dialog");
		// A clone, so that callers' evaluateDialog and updateDialog changes do not alter the
		// parsed content kept in m_xml.
		return dialog == null ? new XmlNodeImpl("dialog") : dialog.getClone();
	}

	public String getAssociatedDmProcess() throws DfException
	{
		return getSetting("process");
	}

	public boolean isValidateDatesEnabled() throws DfException
	{
		// False when the attribute is absent.
		return getXml().getBooleanAttribute("validate_dates", false);
	}

	/** The document meets the entry criteria when the configuration has none or the document matches its qualification. */
	public ID2ConditionReturn verifyEntryCriteria(IDfSysObject sysObject) throws DfException
	{
		D2Return result = new D2Return(true);
		String criteria = getSetting("entry_criteria");
		// No criteria means every document qualifies.
		if (criteria.length() > 0)
		{
			D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
			// Dollar items take the document's values in DQL form, and the qualification is bound
			// to this object's id; no match means the document fails and its name becomes the
			// error.
			String qualification = dqlManager.getObjectIfCondition(sysObject.getObjectId().getId(), D2DollarReplace.getStringForDql(criteria, sysObject));
			if (getSession().getObjectByQualification(qualification) == null)
				result.addError(sysObject.getObjectName());
		}
		return result;
	}

	public List<String> getPerformerAliasNames() throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (XmlNode performer : getXml().getChildNodesByName("performer"))
			result.add(performer.getStringAttribute("name"));
		return result;
	}

	public String getPerformerAliasLabel(String aliasName) throws DfException
	{
		// The alias name itself is the default label.
		return getPerformerSetting(aliasName, "label", aliasName);
	}

	public String getAliasTypeForPerformer(String aliasName) throws DfException
	{
		// Single input unless the performer sets a type.
		return getPerformerSetting(aliasName, "type", D2WorkflowAliasValue.INPUT_TYPE_SINGLE);
	}

	public int getPerformerRequiredValuesCountMin(String aliasName) throws DfException
	{
		// Missing reads as 0; a value that is not a whole number throws NumberFormatException.
		return Integer.parseInt(getPerformerSetting(aliasName, "min", "0"));
	}

	public int getPerformerRequiredValuesCountMax(String aliasName) throws DfException
	{
		// Missing reads as 0; a value that is not a whole number throws NumberFormatException.
		return Integer.parseInt(getPerformerSetting(aliasName, "max", "0"));
	}

	/** The performer's default value, evaluated on the object; null when the performer has none. */
	public D2WorkflowAliasValue getDefaultAliasValueForPerformer(String aliasName, IDfPersistentObject object) throws DfException
	{
		String defaultValue = getPerformerSetting(aliasName, "default_value", "");
		if (defaultValue.isEmpty())
			return null;
		// Without an object the dollar items stay as written.
		String value = object != null ? D2DollarReplace.getString(defaultValue, object) : defaultValue;
		return new D2WorkflowAliasValue(aliasName, StringUtil.split(value, "\u00ac"), getAliasTypeForPerformer(aliasName));
	}

	public String getLinkedAttribute(String aliasName) throws DfException
	{
		return getPerformerSetting(aliasName, "linked_attribute", "");
	}

	public List<XmlNode> getActivityNodes() throws DfException
	{
		return getXml().getChildNodesByName("activity");
	}

	public XmlNode getActivityNodeByName(String activityName) throws DfException
	{
		for (XmlNode activity : getActivityNodes())
		{
			// activityName must not be null; matched on the value attribute, and the first match
			// wins.
			if (activityName.equals(activity.getStringAttribute("value")))
				return activity;
		}
		return null;
	}

	public boolean getActivityConfigOption(String activityName, String option, boolean defaultValue) throws DfException
	{
		XmlNode activity = getActivityNodeByName(activityName);
		// No activity node, or no such option on it, gives the default.
		return activity == null ? defaultValue : activity.getBooleanAttribute(option, defaultValue);
	}

	public String getStringActivityConfigOption(String activityName, String option, String defaultValue) throws DfException
	{
		XmlNode activity = getActivityNodeByName(activityName);
		return activity == null ? defaultValue : activity.getStringAttribute(option, defaultValue);
	}

	/** The performers that the activity lets its performer choose (custom_alias_list). */
	public List<String> getCustomAliasNamesForActivity(String activityName) throws DfException
	{
		// The option holds names separated by commas.
		return StringUtil.split(getStringActivityConfigOption(activityName, "custom_alias_list", ""), ',');
	}

	/** True for an activity whose task D2 shares between its performers (pseudo_task). */
	public boolean isPseudoActivity(IDfActivity activity) throws DfException
	{
		return getActivityConfigOption(activity.getObjectName(), "pseudo_task", false);
	}

	public boolean getCheckLockState(String activityName) throws DfException
	{
		return getActivityConfigOption(activityName, "check_lock", false);
	}

	public boolean isSignOffRequired(String activityName) throws DfException
	{
		return getActivityConfigOption(activityName, "signoff_required", false);
	}

	public boolean isSignOffRequiredEachDocument(String activityName) throws DfException
	{
		return getActivityConfigOption(activityName, "signoff_each_document", false);
	}

	public boolean isSignOffRequiredForForward(String activityName) throws DfException
	{
		return getActivityConfigOption(activityName, "signoff_required_forward", false);
	}

	public boolean isSignOffRequiredForReject(String activityName) throws DfException
	{
		return getActivityConfigOption(activityName, "signoff_required_reject", false);
	}

	public String getForwardPropertyPageForActivity(String activityName) throws DfException
	{
		return getStringActivityConfigOption(activityName, "property_page_forward", "");
	}

	public String getRejectPropertyPageForActivity(String activityName) throws DfException
	{
		return getStringActivityConfigOption(activityName, "property_page_reject", "");
	}

	/** The activity's audit addon, evaluated on the document. */
	public String getAuditInfoAddon(String activityName, IDfSysObject sysObject) throws DfException
	{
		String addon = getStringActivityConfigOption(activityName, "audit_info_addon", "");
		// An empty addon is returned as it is, without evaluation.
		return addon.isEmpty() ? addon : D2DollarReplace.getString(addon, sysObject);
	}

	public String getEvalLabelForActivity(String activityName, String option, List<? extends IDfSysObject> sysObjects) throws DfException
	{
		String label = getStringActivityConfigOption(activityName, option, "");
		// Only the first document feeds the dollar items; with no documents the label comes back
		// unevaluated.
		return label.isEmpty() || sysObjects == null || sysObjects.isEmpty() ? label : D2DollarReplace.getString(label, sysObjects.get(0));
	}

	/** The option in the locale's language ("option_&lt;language&gt;") when the activity has it, else the option; evaluated on the first document. */
	public String getEvalLabelForActivityAndLocale(String activityName, String option, List<? extends IDfSysObject> sysObjects, Locale locale)
		throws DfException
	{
		// E.g. task_subject with a French locale tries task_subject_fr first.
		String localized = option + "_" + locale.getLanguage();
		XmlNode activity = getActivityNodeByName(activityName);
		// Without the activity node, the plain option is used and the result is "".
		return getEvalLabelForActivity(activityName, activity != null && activity.hasAttribute(localized) ? localized : option, sysObjects);
	}

	/** Label of the task that follows the activity: the task subject of the first next activity, else its name. */
	public String getNextTaskLabel(IDfProcess process, IDfActivity activity, List<? extends IDfSysObject> sysObjects) throws DfException
	{
		String label = getEvalLabelForActivity(activity.getObjectName(), "task_subject", sysObjects);
		// Falls back to the activity's name when it has no task_subject.
		return label.isEmpty() ? activity.getObjectName() : label;
	}
}
