/*
 * Launches a workflow from request parameters. It loads the master documents and any extra
 * attachments, then checks each master against the named workflow configuration's entry criteria.
 * Next it resolves every performer alias, subject to count limits. It then creates and fills a
 * workflow tracker and saves it, and either schedules the workflow for a later date or starts it
 * now. Last, it builds an XML success or failure node that carries the workflow and tracker ids.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service create and start a workflow.
 * 
 */
public final class D2WorkflowLaunch extends AbstractWorkflow implements ID2Workflow {

	private static final Logger LOG = LoggerFactory.getLogger(D2WorkflowLaunch.class
			.getName());

	/**
	 * Request parameter names read through the context's parameter parser; when the tracker name
	 * parameter is absent, the configuration name is used instead.
	 */
	public static String ARG_CONFIG_NAME = "config";
	public static String ARG_DOC_ID = "id";
	public static String ARG_ADD_DOC_ID = "add_document_id";
	public static String ARG_ADD_MASTER_DOC_ID = "add_master_document_id";
	public static String ARG_TRACKER_NAME = "name";
	public static String ARG_LAUNCH_DATE = "launch_date";
	public static String ARG_LAUNCH_NOTIF = "launch_notification";
	public static String ARG_END_DATE = "end_of_workflow";
	public static String ARG_NOTE = "notification";

	@Override
	public XmlNode process(D2fsContext context) throws DfException, D2fsException,
			D2FailureException {

		// The stopwatch appears only in log messages, to show elapsed time at each stage.
		StopWatch stopWatch = new StopWatch(true);
		// This initial success node is what is returned for a multi-launch call that is not the
		// last one, since no branch below replaces it in that case.
		XmlNode result = XmlFactory.getRootSuccess();
		LOG.debug("D2WorkflowLaunch::process getRootSuccess ({})", stopWatch);

		// The dictionary supplies the localized title and message strings placed on the final
		// result node.
		MultiResourceBundle dictionary = context.getDictionaryBundle(ID2Workflow.class,
				"WorkflowLaunch");
		LOG.debug("D2WorkflowLaunch::process getDictionaryBundle ({})", stopWatch);

		ParameterParser parameterParser = context.getParameterParser();

		IDfSession session = context.getSession();

		// getting the workflow config name
		String sConfigName = parameterParser.getStringParameter(ARG_CONFIG_NAME, "");
		LOG.info("Launch workflow for config :" + sConfigName);

		// getting the selected document
		List<IDfSysObject> sysObjects = new ArrayList<IDfSysObject>();
		// Each id is wrapped in a DfId and fetched; unlike the attachment ids below, these are not
		// first tested with DfUtil.isObjectId.
		List<String> sysObjectIds = parameterParser.getListParameter(ARG_ADD_MASTER_DOC_ID);
		LOG.info("Launch workflow for document  : {}", sysObjectIds);

		for (int i = 0; i < sysObjectIds.size(); i++) {
			sysObjects
					.add((IDfSysObject) session.getObject(new DfId(sysObjectIds.get(i))));
		}
		LOG.debug("D2WorkflowLaunch::process getObjects count {} ({})", sysObjectIds.size(),
				stopWatch);

		// getting attached documents ids
		String sAddDocIds = parameterParser.getStringParameter(ARG_ADD_DOC_ID, "");

		List<IDfSysObject> listAddSysObjects = new ArrayList<IDfSysObject>();

		// Filling "listAddSysObjects" list with the documents of these ids:
		if (sAddDocIds.length() > 0) {

			String sAddID = "";

			List<String> listIDs = StringUtil.split(sAddDocIds, "\u00ac");

			// The null check on the split result lets the loop run zero times instead of
			// dereferencing null.
			for (int i = 0; listIDs != null && i < listIDs.size(); i++) {
				sAddID = listIDs.get(i);

				LOG.info("Add attachment  :" + sAddID);
				if (sAddID != null && sAddID.length() > 0 && DfUtil.isObjectId(sAddID)) {
					listAddSysObjects.add((IDfSysObject) session.getObject(new DfId(
							sAddID)));
				}
			}
		}
		// The count logged here is the character length of the raw id string, not the number of
		// attachments found.
		LOG.debug("D2WorkflowLaunch::process listAddSysObjects count {} ({})",
				sAddDocIds.length(), stopWatch);

		// workflow tracker name
		String sName = parameterParser.getStringParameter(ARG_TRACKER_NAME, sConfigName);
		LOG.info("Workflow tracker name :" + sName);

		// getting the workflow config
		ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(session, sConfigName);

		// check the entry criteria of each selected document
		for (int i = 0; i < sysObjects.size(); i++) {

			// Every master document must pass the configuration's entry criteria; a failure is
			// reported through the exception manager with the document name and the condition
			// error.
			ID2ConditionReturn conditions = config.verifyEntryCriteria(sysObjects.get(i));
			if (conditions.isFailed()) {
				LOG.error(" Workflow launch uniqueness check failed "
						+ conditions.getError());
				D2fsExceptionManager.throwD2FailureException(context,
						"workflowEntryConditionFailure", new String[] {
								sysObjects.get(i).getObjectName(), conditions.getError() });

			} else {
				LOG.debug("Object: " + sysObjects.get(i).getObjectName()
						+ " has passed the workflow conditions " + conditions.toString());
			}
		}

		// getting workflow process
		IDfProcess process = (IDfProcess) session.getObjectByQualification("dm_process "
				+ "where object_name='" + DfUtil.escapeQuotedString(config.getAssociatedDmProcess())
				+ "'");
		// A missing dm_process is only logged, so the tracker below can receive a null workflow
		// template.
		if (process != null) {
			LOG.info("Workflow process :" + process.getObjectName());
		} else {
			LOG.info("Workflow process : Not found by name "
					+ config.getAssociatedDmProcess());
		}

		List<D2WorkflowAliasValue> aliases = new ArrayList<D2WorkflowAliasValue>();

		// Each alias name is also the name of the request parameter that carries that alias's
		// performer values.
		List<String> performers = config.getPerformerAliasNames();

		for (int i = 0; i < performers.size(); i++) {
			String sPerformer = performers.get(i);

			// Passing null as the default means an absent parameter yields null.
			String sValue = parameterParser.getStringParameter(sPerformer, null);
			if (sValue != null) {
				LOG.info("Performer found : " + sPerformer + " = " + sValue);
			} else {
				LOG.info("Performer value not found for : " + sPerformer);
			}

			String sTypeInput = config.getAliasTypeForPerformer(sPerformer);
			LOG.info("Performer type :" + sTypeInput);

			Collection<String> aliasValues = null;

			// A single-type alias keeps the split names as they are; any other type passes the
			// names to DfUserUtil.computeUserNamesInGroups, so the count checks below apply to the
			// result of that call.
			if (sTypeInput.equals(D2WorkflowAliasValue.INPUT_TYPE_SINGLE)) {
				// Single User type
				aliasValues = StringUtil.split(sValue, "\u00ac");
			} else {

				aliasValues = DfUserUtil.computeUserNamesInGroups(session, StringUtil
						.split(sValue, "\u00ac"));
			}

			// Check min performers count, if count is 0 no test is done
			int iCountValues = config.getPerformerRequiredValuesCountMin(sPerformer);
			// With a minimum of 2 and one value supplied, 1 < 2 and the error receives "2" and the
			// alias label; a minimum of 0 skips the check.
			if (iCountValues > 0 && aliasValues.size() < iCountValues) {
				D2fsExceptionManager.throwD2FailureException(context,
						"requiredValuesCountMinError", new String[] {
								Integer.toString(iCountValues),
								config.getPerformerAliasLabel(sPerformer) });
			}

			// Check max performers count, if count is 0 no test is done
			iCountValues = config.getPerformerRequiredValuesCountMax(sPerformer);
			// With a maximum of 3 and four values, 4 > 3 and the error receives "3" and the alias
			// label; a maximum of 0 skips the check.
			if (iCountValues > 0 && aliasValues.size() > iCountValues) {
				D2fsExceptionManager.throwD2FailureException(context,
						"requiredValuesCountMaxError", new String[] {
								Integer.toString(iCountValues),
								config.getPerformerAliasLabel(sPerformer) });
			}

			// controlling maximum user allowed per alias:
			int maxUserPerType = D2fsOptions.getInstance().getMaximumPerformersAllowed();

			// This global limit applies to every alias, and -1 disables it; with a limit of 10, an
			// alias that has 12 values is rejected.
			if (maxUserPerType != -1 && aliasValues.size() > maxUserPerType) {
				D2fsExceptionManager.throwD2FailureException(context,
						"maximumPerformersAllowed", new String[] {
								config.getPerformerAliasLabel(sPerformer),
								Integer.toString(maxUserPerType) });
			}

			// The alias name, its values and its input type are kept together for the tracker
			// update after the loop.
			aliases.add(new D2WorkflowAliasValue(sPerformer, aliasValues, sTypeInput));
		}
		LOG.debug("D2WorkflowLaunch::process performers count {} ({})", performers
				.size(), stopWatch);

		LOG.info("Creating workflow tracker...");
		// The tracker is created only after all entry criteria and performer checks have run.
		ID2cWorkflowTracker workflowTracker = D2cWorkflowTracker.newObject(session, sName);
		LOG.info("Workflow tracker created : {} ({})", workflowTracker.getObjectId()
				.getId(), stopWatch);

		// The collected aliases are passed to the tracker in one call before the configuration
		// name and process template are set.
		workflowTracker.updateTrackerAliases(aliases);
		LOG.info("Workflow tracker alias updated.");

		workflowTracker.setWorkflowConfigName(sConfigName);
		workflowTracker.setWorkflowTemplate(process);
		LOG.info("Workflow tracker relation with process and workflow done. ({})",
				stopWatch);

		for (int i = 0; i < sysObjects.size(); i++) {
			// Master documents are added with their first version label and the flag set to true;
			// the extra attachments below are added with no label and the flag set to false.
			workflowTracker.addAttachment(sysObjects.get(i), sysObjects.get(i)
					.getVersionLabel(0), true);
			LOG.info("Workflow tracker : master document {}({}) added.", sysObjects
					.get(i).getObjectName(), sysObjects.get(i).getObjectId());
		}
		LOG.debug("D2WorkflowLaunch::process after add sysobjects {} ({})", performers
				.size(), stopWatch);

		if (listAddSysObjects.size() > 0) {
			for (int i = 0; i < listAddSysObjects.size(); i++) {
				workflowTracker.addAttachment(listAddSysObjects.get(i), null, false);
				LOG.info("Workflow tracker : attachment document added, {}({}).",
						listAddSysObjects.get(i).getObjectName(), listAddSysObjects.get(i)
								.getObjectId());
			}
		}
		LOG.debug("D2WorkflowLaunch::process after add complement objects {} ({})",
				performers.size(), stopWatch);

		// Reading parameters
		String sNote = parameterParser.getStringParameter(ARG_NOTE, "");
		String sLaunchDate = parameterParser.getStringParameter(ARG_LAUNCH_DATE, "");
		boolean bNotifLaunch = parameterParser.getBooleanParameter(ARG_LAUNCH_NOTIF,
				false);
		String sEndDate = parameterParser.getStringParameter(ARG_END_DATE, "");

		// Whether a notification goes out when the workflow starts comes straight from the boolean
		// parameter, which defaults to false.
		workflowTracker.setBoolean("send_notif_on_start", bNotifLaunch);
		LOG.info("Workflow set notif on start done. ({})", stopWatch);

		// Both the end date and the launch date are parsed with the date input format from the
		// user's preferences.
		SimpleDateFormat dateInputFormat = (SimpleDateFormat) context.getPreferences()
				.getD2DateFormat().getDateInputFormat();

		// A non-empty end date sets scheduled_end_date and turns on the notification before the
		// end; an empty one turns that notification off.
		if (sEndDate.length() > 0) {
			IDfTime time = DfUtilEx.getDfTime(sEndDate, dateInputFormat);
			workflowTracker.setTime("scheduled_end_date", time);
			workflowTracker.setBoolean("send_notif_before_end", true);
			LOG.info("Workflow set scheduled end date :" + sEndDate);
		} else {
			workflowTracker.setBoolean("send_notif_before_end", false);
		}

		// Saving the tracker
		LOG.info("Saving workflow tracker ({})", stopWatch);
		// The tracker is saved with all its attachments, aliases and dates before it is scheduled
		// or started.
		workflowTracker.save();
		LOG.info("Workflow tracker saved  ({})", stopWatch);

		// Scheduling or runing now
		if (sLaunchDate.length() > 0) {
			// Scheduling the tracker
			IDfTime time = DfUtilEx.getDfTime(sLaunchDate, dateInputFormat);

			LOG.info("Workflow tracker scheduled to " + sLaunchDate);
			// A non-empty launch date defers the start: the tracker is scheduled with the parsed
			// time and the notification note.
			workflowTracker.scheduleWorkflow(time, sNote);
		} else {
			// Running the tracker
			IDfSession adminSession = context.getAdminSession();
			LOG.info("Running workflow tracker ...");
			// The workflow is initialized and then started, and the start call receives the admin
			// session rather than the user's session.
			workflowTracker.initWorkflow();
			workflowTracker.startWorkflow(adminSession, sNote);
			LOG.info("Workflow tracker started.");

		}

		// A multi-launch caller sends lastOne as true only on its final call, and only that call
		// gets the summary title and message.
		boolean multiLaunch = parameterParser.getBooleanParameter("multiLaunch", false);
		boolean lastOne = parameterParser.getBooleanParameter("lastOne", false);

		// A tracker with no workflow after scheduling or starting turns the result into a failure
		// node carrying the error title and message.
		if (workflowTracker.getWorkflow() == null) {
			result = XmlFactory.getRootFailure();
			result
					.setAttribute("title", dictionary
							.getString("errorLaunchingWorkflowTitle"));
			result.setAttribute("message", dictionary
					.getString("errorLaunchingWorkflowMessage"));
		} else {
			// If multiLaunch is false, the result carries the scheduled or launched texts, chosen
			// by whether a launch date was given; if multiLaunch and lastOne are both true, it
			// carries the Multi variants.
			if (!multiLaunch) {
				if (sLaunchDate.length() > 0) {
					result = XmlFactory.getRootSuccess();
					result.setAttribute("title", dictionary
							.getString("scheduledWorkflowTitle"));
					result.setAttribute("message", dictionary
							.getString("scheduledWorkflowMessage"));
				} else {
					result = XmlFactory.getRootSuccess();
					result
							.setAttribute("title", dictionary
									.getString("launchedWorkflowTitle"));
					result.setAttribute("message", dictionary
							.getString("launchedWorkflowMessage"));
				}
			} else if (multiLaunch && lastOne) {
				if (sLaunchDate.length() > 0) {
					result = XmlFactory.getRootSuccess();
					result.setAttribute("title", dictionary
							.getString("MultiScheduledWorkflowTitle"));
					result.setAttribute("message", dictionary
							.getString("MultiScheduledWorkflowMessage"));
				} else {
					result = XmlFactory.getRootSuccess();
					result.setAttribute("title", dictionary
							.getString("MultiLaunchedWorkflowTitle"));
					result.setAttribute("message", dictionary
							.getString("MultiLaunchedWorkflowMessage"));
				}
			}

			// Both ids are set on every non-failure result, including the bare success node of an
			// intermediate multi-launch call.
			result.setAttribute("workflow_id", workflowTracker.getWorkflow()
					.getObjectId().getId());
			result.setAttribute("wftracker_id", workflowTracker.getObjectId().getId());

		}

		LOG.debug("D2WorkflowLaunch::process complete ({})", stopWatch);
		return result;
	}
}
