package com.emc.d2.api.methods;

import org.xml.sax.SAXException;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.common.DfException;

/**
 * Names the server method that an automatic activity of a workflow runs to change the lifecycle
 * state of the workflow's documents, and reads its settings from the activity's node of the
 * workflow configuration ("lifecycle_transition_type", "lifecycle_target_state",
 * "lifecycle_apply_on_attachments"). Run it with {@link D2Method}.
 */
public final class D2WFLifeCycleMethod
{
	/**
	 * These attribute names must match those in the activity's node of the workflow configuration.
	 */
	private static final String TRANSITION_TYPE = "lifecycle_transition_type";
	private static final String TARGET_STATE = "lifecycle_target_state";
	private static final String APPLY_ON_ATTACHMENTS = "lifecycle_apply_on_attachments";

	private D2WFLifeCycleMethod()
	{
	}

	/**
	 * The activity is looked up by its object name. An activity with no node raises an exception,
	 * so every getter fails rather than returning its default.
	 */
	private static XmlNode getActivityNode(ID2WorkflowConfig config, IDfActivity activity) throws DfException, SAXException
	{
		XmlNode node = config.getActivityNodeByName(activity.getObjectName());
		if (node == null)
			throw new SAXException("No configuration of the activity " + activity.getObjectName());
		return node;
	}

	/** The transition that the activity makes ("promote", "demote", ...). */
	public static String getTransitionTypeFromConfig(ID2WorkflowConfig config, IDfActivity activity) throws DfException, SAXException
	{
		// An empty string when the node has no transition type.
		return getActivityNode(config, activity).getStringAttribute(TRANSITION_TYPE, "");
	}

	/** The state that the activity moves the documents to. */
	public static String getTargetStateFromConfig(ID2WorkflowConfig config, IDfActivity activity) throws DfException, SAXException
	{
		// An empty string when the node names no target state.
		return getActivityNode(config, activity).getStringAttribute(TARGET_STATE, "");
	}

	/** True when the change applies to every document of the workflow, not only the first one. */
	public static boolean getApplyOnAttachmentsFromConfig(ID2WorkflowConfig config, IDfActivity activity) throws DfException, SAXException
	{
		// False when the attribute is absent, so by default only the first document changes.
		return getActivityNode(config, activity).getBooleanAttribute(APPLY_ON_ATTACHMENTS, false);
	}
}
