/*
 * Declares what a workflow configuration object exposes on top of a repository sysobject: labels
 * by Locale or language string, a subject, title and launch dialog, the name of the process it
 * launches, entry criteria checked against a document, per-alias performer settings, and
 * per-activity nodes, options, sign-off flags, property pages and labels. Most methods address
 * aliases and activities by name strings. Every method can throw DfException;
 * getActivityNodeByName alone also declares SAXException.
 */
package com.emc.d2.api.config.modules.workflow;

import java.util.List;
import java.util.Locale;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import org.xml.sax.SAXException;

/**
 * Configuration of a D2 workflow (d2_workflow_config): the process it launches, the performer
 * aliases, the options of each activity and the launch dialog.
 */
public interface ID2WorkflowConfig extends IDfSysObject
{
	/**
	 * The two overloads take the language either as a Locale or as a string.
	 */
	public String getLabel(Locale locale) throws DfException;

	public String getLabel(String language) throws DfException;

	public String getSubject() throws DfException;

	public String getTitle() throws DfException;

	public String getDialogWidth() throws DfException;

	public String getDialogHeight() throws DfException;

	/**
	 * Returns the dialog as an XmlNode, while its width and height above come back as strings.
	 */
	public XmlNode getXmlForDialog() throws DfException;

	/** Name of the dm_process that the configuration launches. */
	public String getAssociatedDmProcess() throws DfException;

	public boolean isValidateDatesEnabled() throws DfException;

	/**
	 * Checks the given object and returns an ID2ConditionReturn instead of a plain boolean.
	 */
	public ID2ConditionReturn verifyEntryCriteria(IDfSysObject sysObject) throws DfException;

	public List<String> getPerformerAliasNames() throws DfException;

	public String getPerformerAliasLabel(String aliasName) throws DfException;

	public String getAliasTypeForPerformer(String aliasName) throws DfException;

	public int getPerformerRequiredValuesCountMin(String aliasName) throws DfException;

	public int getPerformerRequiredValuesCountMax(String aliasName) throws DfException;

	/**
	 * The default depends on the persistent object passed in as well as on the alias name.
	 */
	public D2WorkflowAliasValue getDefaultAliasValueForPerformer(String aliasName, IDfPersistentObject object) throws DfException;

	/** Attribute of the documents that the alias's value is written to. */
	public String getLinkedAttribute(String aliasName) throws DfException;

	public List<XmlNode> getActivityNodes() throws DfException;

	/** The node of the activity, or null when the configuration has none. */
	public XmlNode getActivityNodeByName(String activityName) throws DfException, SAXException;

	/**
	 * The boolean and string option reads both take a fallback value from the caller.
	 */
	public boolean getActivityConfigOption(String activityName, String option, boolean defaultValue) throws DfException;

	public String getStringActivityConfigOption(String activityName, String option, String defaultValue) throws DfException;

	public List<String> getCustomAliasNamesForActivity(String activityName) throws DfException;

	/**
	 * Takes an activity object rather than a name, unlike most activity reads here.
	 */
	public boolean isPseudoActivity(IDfActivity activity) throws DfException;

	public boolean getCheckLockState(String activityName) throws DfException;

	public boolean isSignOffRequired(String activityName) throws DfException;

	public boolean isSignOffRequiredEachDocument(String activityName) throws DfException;

	public boolean isSignOffRequiredForForward(String activityName) throws DfException;

	public boolean isSignOffRequiredForReject(String activityName) throws DfException;

	public String getForwardPropertyPageForActivity(String activityName) throws DfException;

	public String getRejectPropertyPageForActivity(String activityName) throws DfException;

	public String getAuditInfoAddon(String activityName, IDfSysObject sysObject) throws DfException;

	/** Label of an activity option, with the documents' values put in its placeholders. */
	public String getEvalLabelForActivity(String activityName, String option, List<? extends IDfSysObject> sysObjects) throws DfException;

	/**
	 * Adds an explicit Locale parameter to the signature of getEvalLabelForActivity.
	 */
	public String getEvalLabelForActivityAndLocale(String activityName, String option, List<? extends IDfSysObject> sysObjects, Locale locale) throws DfException;

	/**
	 * Takes the process and the activity as objects, together with the documents.
	 */
	public String getNextTaskLabel(IDfProcess process, IDfActivity activity, List<? extends IDfSysObject> sysObjects) throws DfException;

	/**
	 * Besides the configuration it is called on, takes a workflow and another ID2WorkflowConfig as
	 * arguments.
	 */
	public boolean getWorkflowSVBooleanConfigAttribute(IDfWorkflow workflow, ID2WorkflowConfig config, String attrName) throws DfException;
}
