/*
 * Builds the XML description of the dialog a user sees when acting on a workflow task, either
 * forwarding or rejecting it. buildDialog loads the dialog template and resolves the selected
 * queue item into its workitem, workflow, process and tracker. It then moves the configured
 * performer-alias fields into the performers tab, enabling them and marking them required
 * according to the activity's alias lists and the requested operation. Next it adds the next-task
 * options from the forward and reject activities, a task node carrying sign-off, repeat and
 * delegation flags, and a comment node. DialogProcessor then fills the template with labels and
 * alias defaults, and its result is returned, with an optional title prefix.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.security.InputSecurity;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaskDialog extends AbstractDialog implements ID2Dialog {

	/**
	 * Request parameter whose value "forward" or "reject" decides which alias-requirement list and
	 * which next-task list apply. Any other value, including the empty default, shows the
	 * next-task lists only when more than one output is allowed.
	 */
	public static final String PARAM_OPERATION = "operation";
	/**
	 * When this parameter is non-empty, only the activity with this id is offered as the next
	 * task, and the options are rendered as radio buttons.
	 */
	public static final String PARAM_NEXT_TASK_ID = "next_task_id";

	@Override
	public XmlNode buildDialog(final D2fsContext context, List<Attribute> attributes)
			throws Exception {
		XmlNode result = null;
		ParameterParser parser = context.getParameterParser();
		// An empty default keeps the later equals and equalsIgnoreCase calls on sOperation free of
		// nulls.
		String sOperation = parser.getStringParameter(PARAM_OPERATION, "");
		IDfSession session = context.getSession();

		// D2 properties
		Map defaultValues = new HashMap();

		// The first selected object is cast to a queue item, and its task subject becomes the
		// default object_name.
		IDfQueueItem queueItem = (IDfQueueItem)context.getFirstObject();
		defaultValues.put("object_name", queueItem.getTaskSubject());

		// Load the xml model resource bundle dialog
		MultiResourceBundle labelsBundle = context.getDialogBundle();

		// Load the xml model dialog
		URL dialogUrl = context.getXmlDialogFile();

		// The template root is changed in place by the steps below and is finally handed to
		// DialogProcessor.
		XmlNode xmlWorkflowDialog = XmlUtil.loadFromURL(dialogUrl).getRootXmlNode();

		IDfProcess process = null;
		// A queue item without a router id is not handled as a workflow task, so a taskFailed
		// failure is reported through D2fsExceptionManager.
		if ((queueItem == null) || (queueItem.getRouterId().isNull())) {
			D2fsExceptionManager.throwD2FailureException(context, "taskFailed", null);
		}

		ID2Workitem workItem = D2Workitem.getInstance(queueItem);
		IDfWorkflow workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());

		if (workflow != null) {
			// The workflow and the workitem are fetched again before their attributes are read, so
			// the process id and activity data come from their current state.
			workflow.fetch(null);
		}
		if (workItem != null) {
			if (workItem.getWorkitem() != null) {
				workItem.getWorkitem().fetch(null);
			}
		}
		// The process is used both for the next-task labels and for the alias label bundle given
		// to DialogProcessor.
		process = (IDfProcess)session.getObject(workflow.getProcessId());
		IDfActivity activity = workItem.getActivity();
		ID2cWorkflowTracker workflowTracker = workItem.getWorkflowTracker();
		ID2WorkflowConfig config = null;
		if (workflowTracker == null) {
			D2fsExceptionManager.throwD2FailureException(context, "taskFailed", null);
		}
		// These attachments drive two later steps: the first one feeds the assistance DQL
		// evaluation, and every non-null one can supply a sign-off id.
		List listPackagedSysObjs = workflowTracker.getAttachmentMasters(workItem.getWorkitem());
		config = workflowTracker.getWorkflowConfig();

		// Performer-alias fields from the workflow configuration; they are edited here and then
		// appended into the performers tab.
		XmlNode xmlConfigDialog = config.getXmlForDialog();
		String sWidth = config.getDialogWidth();
		String sHeight = config.getDialogHeight();
		XmlNode nodeTask = new XmlNodeImpl("task");

		// Width and height from the configuration override the template only when they are
		// non-empty.
		if ((sWidth != null) && (sWidth.length() > 0)) {
			xmlWorkflowDialog.setAttribute("width", sWidth);
		}
		if ((sHeight != null) && (sHeight.length() > 0)) {
			xmlWorkflowDialog.setAttribute("height", sHeight);
		}

		XmlNode tabPerformerNode = xmlWorkflowDialog.getXPathNode("content/tabs").getFirstXmlNodeByAttribute("id", "tabnextperformers");
		// Configuration for the current activity, matched by the activity's object name; it holds
		// the alias lists and the comment and sign-off options.
		XmlNode configActivity = config.getActivityNodeByName(workItem.getActivity().getObjectName());
		if (configActivity == null) {
			D2fsExceptionManager.throwD2FailureException(context, "taskFailed", null);
		}
		List listAlias = new ArrayList();
		List listRequired = new ArrayList();
		List listRequiredOnForward = new ArrayList();
		List listRequiredOnReject = new ArrayList();

		// Each alias list is a "¬"-separated string; a missing or empty attribute leaves the list
		// empty. For example, "Reviewer¬Approver" becomes [Reviewer, Approver].
		if (configActivity.hasAttribute("custom_alias_list")) {
			String sList = configActivity.getStringAttribute("custom_alias_list");
			if (sList.length() > 0) {
				// Character code 172 represents the character "¬"
				listAlias = StringUtil.split(sList, "¬");
			}
		}
		if (configActivity.hasAttribute("required_alias_list")) {
			String sList = configActivity.getStringAttribute("required_alias_list");
			if (sList.length() > 0) {
				listRequired = StringUtil.split(sList, "¬");
			}
		}
		if (configActivity.hasAttribute("requiredOnForward_alias_list")) {
			String sList = configActivity.getStringAttribute("requiredOnForward_alias_list");
			if (sList.length() > 0) {
				listRequiredOnForward = StringUtil.split(sList, "¬");
			}
		}
		if (configActivity.hasAttribute("requiredOnReject_alias_list")) {
			String sList = configActivity.getStringAttribute("requiredOnReject_alias_list");
			if (sList.length() > 0) {
				listRequiredOnReject = StringUtil.split(sList, "¬");
			}
		}
		// If there is a list of alias defined only display the listed alias and not all
		if (listAlias.size() > 0) {
			// Retrieve all performers alias
			List listAllPerformers = config.getPerformerAliasNames();
			// Every configured performer alias that is not in the custom list is disabled. A
			// listed alias is enabled and becomes required if it is in the required list, or in
			// the forward or reject list matching the operation. For example, an alias listed only
			// in requiredOnReject stays optional when the operation is "forward".
			for (int i = 0; (listAllPerformers != null) && (i < listAllPerformers.size()); i++) {
				String sAliasName = (String)listAllPerformers.get(i);
				if (!listAlias.contains(sAliasName)) {
					D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "false");
				} else {
					D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "true");

					if (listRequired.contains(sAliasName)) {
						D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "required", "true");
					}
					if (((listRequiredOnForward.contains(sAliasName)) && ("forward".equals(sOperation)))
							|| ((listRequiredOnReject.contains(sAliasName)) && ("reject".equals(sOperation)))) {
						D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "required", "true");
					}
				}
			}
		} else {
			// When no custom alias list is configured, the whole performers tab is hidden instead
			// of showing every alias.
			tabPerformerNode.setAttribute("condition_visible", false);
		}

		D2WorkflowConfig.updateParentsNodeDialog(xmlConfigDialog, "condition_visible", "false");

		// Each child of the configuration dialog is appended under the performers tab, which
		// merges the configured alias fields into the template.
		if (xmlConfigDialog.hasChildNodes()) {
			List<XmlNode> childs = xmlConfigDialog.getChildNodes();
			for (int i = 0; i < childs.size(); i++) {
				tabPerformerNode.appendXmlNode(childs.get(i));
			}
		}

		List listAliases = workflowTracker.getTrackerAliases();
		for (int i = 0; i < listAliases.size(); i++) {
			D2WorkflowAliasValue aliasValue = (D2WorkflowAliasValue)listAliases.get(i);
			// The template field for each tracker alias has its value attribute cleared, and the
			// alias's current value is put into defaultValues so DialogProcessor prefills it. A
			// non-null single value is used when the alias is single-valued; otherwise the list of
			// values is used.
			D2WorkflowConfig.updateDialog(xmlWorkflowDialog, aliasValue.getName(), "value", "");

			if ((aliasValue.isSingleValue()) && (aliasValue.getSingleValue() != null)) {
				defaultValues.put(aliasValue.getName(), aliasValue.getSingleValue());
			} else {
				defaultValues.put(aliasValue.getName(), aliasValue.getListValues());
			}
		}

		// Assistance queries in the template are evaluated against the first attachment only.
		if ((listPackagedSysObjs != null) && (listPackagedSysObjs.size() > 0)) {
			D2WorkflowConfig.evaluateDialog(xmlWorkflowDialog, "assistance_dql",
					listPackagedSysObjs.get(0), true);
		}

		// The intention attributes are first reset to an empty type and value and not required; a
		// configured dictionary and the mandatory_intention flag then override those defaults.
		if ((workItem.isSignOffRequired()) || configActivity.getBooleanAttribute("signoff_required", false)) {
			nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "");
			nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE, "");
			nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_REQUIRED, false);

			if (configActivity.hasAttribute("intention_dictionary")){
				String sDico = configActivity.getStringAttribute("intention_dictionary");
				if ((sDico != null) && (sDico.length() > 0)) {
					nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "dictionary");
					nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE,sDico);
				}
			}
			if ((configActivity.hasAttribute("mandatory_intention")) && (configActivity.getBooleanAttribute("mandatory_intention",false))) {
				nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_REQUIRED, true);
			}
		}


		//Managing the NEXT TASK tab if exist
		int iNbMaxOutputs = activity.getTransitionMaxOutputCount();
		boolean bCanSelectOutput = activity.getTransitionType() == 1;

		// When the transition type does not allow a choice, max outputs is forced to 0. As a
		// result, the forward and reject lists appear only when the operation names them.
		if (!bCanSelectOutput) {
			iNbMaxOutputs = 0;
		}

		String sNextTaskId = parser.getStringParameter(PARAM_NEXT_TASK_ID, "");
		XmlNode nodeNextTask = D2WorkflowConfig.getMatchingXmlNode(xmlWorkflowDialog,"id", "next_task");

		
		 // A radio list is used when exactly one output can be chosen or a specific next task was
		 // requested; in every other case a checkbox list is used.
		 if ((iNbMaxOutputs == 1 && (bCanSelectOutput))|| (!StringUtil.isNullOrEmpty(sNextTaskId))) {
			 nodeNextTask.setName("list-radio");
	            
		 } else {
			 nodeNextTask.setName("list-checkbox");
		 }
	       
	        
		IDfList listForwards = workItem.getForwardActivities();
		IDfList listRejects = workItem.getRejectActivities();
		XmlNode nodeListNextTasks = new XmlNodeImpl("list-next-tasks");
		// Example: with three selectable outputs and the operation "reject", both the forward and
		// the reject activities are listed, and only the first reject option is preselected.
		if ((iNbMaxOutputs > 1) || (sOperation.equalsIgnoreCase("forward"))) {
			for (int i = 0; (listForwards != null) && (i < listForwards.getCount()); i++) {
				IDfActivity act = (IDfActivity)listForwards.get(i);
				String id = act.getObjectId().getId();

				// When a next task is requested, only keep that one
				if ((!StringUtil.isNullOrEmpty(sNextTaskId)) && (!sNextTaskId.equals(id))) {
					continue;
				}
				String sLabel = config.getNextTaskLabel(process, act, listPackagedSysObjs);
				// The label is HTML-encoded before it is placed in the option, because it may come
				// from configuration or document data.
				sLabel = InputSecurity.htmlEncodeString(sLabel);
				boolean bSelected = false;

				// The index i counts positions in the full activity list, so when a next-task id
				// filters out index 0, the kept option is preselected only if the output cannot be
				// chosen.
				if (((sOperation.equalsIgnoreCase("forward")) && (i == 0)) || (!bCanSelectOutput)) {
					bSelected = true;
				}
				XmlOption option = new XmlOption(id, sLabel, bSelected);
				nodeNextTask.appendXmlNode(option);

				// list-next-tasks records each offered activity id together with its operation, so
				// a selected id can be mapped back to forward or reject.
				XmlNode actNode = nodeListNextTasks.appendChildNode("task", id);
				actNode.setAttribute(PARAM_OPERATION, "forward");
			}
		}

		if ((iNbMaxOutputs > 1) || (sOperation.equalsIgnoreCase("reject"))) {
			for (int i = 0; (listRejects != null) && (i < listRejects.getCount()); i++) {
				IDfActivity act = (IDfActivity)listRejects.get(i);
				String id = act.getObjectId().getId();

				// When a next task is requested, only keep that one
				if ((!StringUtil.isNullOrEmpty(sNextTaskId)) && (!sNextTaskId.equals(id))) {
					continue;
				}

				String sLabel = config.getNextTaskLabel(process, act, listPackagedSysObjs);
				sLabel = InputSecurity.htmlEncodeString(sLabel);
				boolean bSelected = false;
				if (((sOperation.equalsIgnoreCase("reject")) && (i == 0)) || (!bCanSelectOutput)) {
					bSelected = true;
				}
				XmlOption option = new XmlOption(id, sLabel, bSelected);
				// Reject options carry the class "Red", which sets them apart from the forward
				// options in the same list.
				option.setAttribute("class", "Red");
				nodeNextTask.appendXmlNode(option);

				XmlNode actNode = nodeListNextTasks.appendChildNode("task", id);
				actNode.setAttribute(PARAM_OPERATION, "reject");
			}
		}

		if (!bCanSelectOutput) {
			// Options are preselected when no choice is allowed, so the next-task fieldset is
			// disabled to stop the user from changing them.
			D2WorkflowConfig.updateDialog(xmlWorkflowDialog, "fieldsetNextTask", "condition_enabled", "false");
		}
		xmlWorkflowDialog.appendXmlNode(nodeListNextTasks);

		nodeTask.setAttribute("maxoutputs", iNbMaxOutputs);

		// Handle Repeatable, Delegatable, signoff attributes
		boolean bDctmSignoffRequired = workItem.isSignOffRequired();
		// Sign-off is required if either the workitem or the D2 activity configuration asks for
		// it. The forward and reject variants additionally need the matching per-direction
		// configuration flag.
		boolean bD2SignoffRequired = (config != null) && (config.getActivityConfigOption(activity.getObjectName(), "signoff_required", false));
		boolean bIsRepeatable = workItem.isRepeatable();
		boolean bIsDelegatable = workItem.isDelegatable();
		nodeTask.setAttribute("repeatable", bIsRepeatable);
		nodeTask.setAttribute("delegatable", bIsDelegatable);
		nodeTask.setAttribute("signoff", (bD2SignoffRequired) || (bDctmSignoffRequired));
		nodeTask.setAttribute("signoff_forward", (((bD2SignoffRequired) || (bDctmSignoffRequired)))
				&& (config.isSignOffRequiredForForward(activity.getObjectName())));
		nodeTask.setAttribute("signoff_reject", (((bD2SignoffRequired) || (bDctmSignoffRequired)))
				&& (config.isSignOffRequiredForReject(activity.getObjectName())));

		// When per-document sign-off is configured and attachments exist, signoff_id joins every
		// non-null attachment id with "¬", for example "A¬B" for two documents. Otherwise it holds
		// the id of the first selected object.
		if (((config != null) && (config.isSignOffRequiredEachDocument(activity.getObjectName())))
				&& (listPackagedSysObjs != null) && (listPackagedSysObjs.size() > 0)) {
			List listIds = new ArrayList();

			for (int i = 0; i < listPackagedSysObjs.size(); i++) {
				IDfSysObject sysObject = (IDfSysObject)listPackagedSysObjs.get(i);
				if (sysObject != null) {
					listIds.add(sysObject.getObjectId().getId());
				}
			}

			// Character code 172 represents the character "¬"
			nodeTask.setAttribute("signoff_id", ArrayUtil.join(listIds, "¬"));
		} else {
			nodeTask.setAttribute("signoff_id", context.getFirstId().getId());
		}

		// The comment field is made required only when the requested operation matches its
		// mandatory_reject_comment or mandatory_forward_comment flag.
		if (((config != null) && (((sOperation.equalsIgnoreCase("reject")) && (configActivity.getBooleanAttribute("mandatory_reject_comment", false))) || ((sOperation
						.equalsIgnoreCase("forward")) && (configActivity
								.getBooleanAttribute("mandatory_forward_comment",
										false)))))) {
			D2WorkflowConfig.updateDialog(xmlWorkflowDialog, "comment", "required", "true");
		}

		XmlNode commentNode = new XmlNodeImpl("comment");
		// Both flags are passed as raw strings, defaulting to "false", so the dialog receives both
		// requirements regardless of the current operation.
		commentNode.setAttribute("comment_forward_required", configActivity.getStringAttribute("mandatory_forward_comment",	"false"));
		commentNode.setAttribute("comment_reject_required", configActivity.getStringAttribute("mandatory_reject_comment", "false"));
		
		xmlWorkflowDialog.appendXmlNode(commentNode);
		xmlWorkflowDialog.appendXmlNode(nodeTask);

		// DialogProcessor receives the modified template, the labels bundle, the process alias
		// labels when a process exists, and the alias defaults gathered above.
		DialogProcessor dialogProcessor = new DialogProcessor(context, xmlWorkflowDialog);

		dialogProcessor.setLabelsBundle(labelsBundle);
		if (process != null) {
			dialogProcessor.setDctmAliasLabelsBundle(process);
		}
		dialogProcessor.setDefaultValues(defaultValues);

		result = dialogProcessor.getDialog();
		String dialogTitlePrefix = parser.getStringParameter("dialog_title_prefix", "");
		// A title prefix is joined to the built label with " - ", so the prefix "Approve" and the
		// label "Task" give "Approve - Task".
		if (!StringUtil.isNullOrEmpty(dialogTitlePrefix)) {
			result.setAttribute("label", dialogTitlePrefix + " - " + result.getAttribute("label"));
		}

		return result;
	}
}
