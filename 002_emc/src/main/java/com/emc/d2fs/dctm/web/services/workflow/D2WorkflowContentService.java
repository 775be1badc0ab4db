/*
 * Builds the workflow tracker tree shown for a document: one node per tracker, one child row per
 * activity or task group, and one leaf row per audit event. getWorkflowContent runs a configured
 * query for the trackers, while getTrackerDetails groups the trackers' audit trail into
 * per-tracker maps keyed "n.taskName". The two getWorkflowDetailRow variants turn those groups
 * into activity rows through getTaskState, getTaskRow and getAuditRow. Tracker states are numbered
 * 0 scheduled, 1 running, 2 finished, 3 aborted and 4 late; task states are 0 next, 2 running, 3
 * finished, 4 rejected, 5 delegated and 6 removed. The column list, locale, date format and label
 * bundle are instance fields that getWorkflowContent sets before any helper reads them, so the
 * helpers must run after that setup.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.DateUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.AbstractContent;
import com.emc.d2fs.dctm.details.WorkflowDetails;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.AttributeOptions;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeTimeUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * This class is used to get the workflow tracker content and content in tree
 * structure.
 */

public class D2WorkflowContentService extends D2fsAbstractService implements IWorkflowContentService {

	/**
	 * Attribute name under which each activity row and audit row records the id of the tracker it
	 * belongs to.
	 */
	public static String WORKFLOW_TRACKER_ID = "workflowTrackerId";
	/**
	 * Holds the numeric state next to the task_state attribute, because task_state itself is
	 * overwritten with a localized label.
	 */
	public static String TASK_STATE_VALUE = "taskStateValue";
	public static String EXPANDEDIDS = "expandedIds";
	
	/**
	 * Names the node's kind: d2c_workflow_tracker on tracker nodes and dm_activity on activity
	 * rows.
	 */
	public static String OBJECT_TYPE = "objectType";		
	/**
	 * Key inside an AttributeOptions entry that carries the icon class shown next to a state
	 * value.
	 */
	public static String ICON_CLASS = "icon_class";


	/**
	 * XML attribute keys that transformXmlNodeToNode copies onto Node properties instead of plain
	 * attributes; LABEL also names the display label inside attribute options.
	 */
	public static final String ID = "id";
	public static final String LABEL = "label";
	public static final String TYPE = "type";
	public static final String VERSION = "version";
	public static final String ICON = "icon";
	public static final String LOCKED = "locked";
	public static final String IMMUTABLE = "immutable";
	public static final String CHILDREN = "children";


	private static final Logger LOG = LoggerFactory.getLogger(D2WorkflowContentService.class.getName());
	/**
	 * Date format from the user's preferences, set in getWorkflowContent and used to format every
	 * date attribute the helpers emit.
	 */
	private D2DateFormat m_dateFormat = null;
	/**
	 * Label bundle of the admin session; setXmlWfTrackerState and getTaskRow read their localized
	 * state labels from it.
	 */
	private IDfBundle m_attributeBundle = null;
	/**
	 * Column names from the detail_workflow_overview preference; getTaskRow and getAuditRow emit
	 * an attribute or option only for names in this list.
	 */
	private List<String> m_listColNames = null;
	/**
	 * Counts the tracker rows handled by this instance and prefixes the dotted numbering strings
	 * built for activity and audit rows; nothing shown resets it, so it keeps growing across calls
	 * on the same instance.
	 */
	private int m_previousDepth = 0;
	/**
	 * Session locale used when the configuration resolves an activity's task_subject label.
	 */
	private Locale m_locale = null;

	/**
	 * Default Constructor
	 */
	public D2WorkflowContentService() {
		super();
	}

	/**
	 * return the workflow tracker contents in tree structure.
	 * 
	 * @param currentContext
	 * @param id
	 * @throws Exception
	 */

	@Override
	@InjectSession
	public List<Node> getWorkflowContent(final Context currentContext, final String id) throws Exception {

		// The context is cast to D2fsContext, which supplies the user session, the admin session,
		// the preferences and the first selected object.
		D2fsContext context = (D2fsContext) currentContext;
		IDfSession session = context.getSession();
		// service result
		List<Node> result = new ArrayList<Node>();

		// The requested id is registered as the context's parameter list before any later step
		// reads the context.
		List<Attribute> params = new ArrayList<Attribute>();

		params.add(AttributeUtils.createAttribute(ID, id));
		context.setParameterParser(params);

		// A null id falls back to the context's first object; otherwise the object is loaded with
		// the user's session.
		IDfPersistentObject perObject = null;
		if (id != null) {
			perObject = session.getObject(new DfId(id));
		} else {
			perObject = context.getFirstObject();
		}

		// The id is validated only after the load; an id that is not a well-formed object id is
		// logged and reported as the InvalidObjectId failure with the id as its argument.
		if (!DfId.isObjectId(id)) {
			LOG.error(" Invalid object id: {} ", id);
			D2fsExceptionManager.throwD2FailureException(context, "InvalidObjectId", new String[] { id });
		}

		// Only sysobjects produce trackers; any other object, or no object, yields an empty list.
		if (perObject != null && perObject instanceof IDfSysObject) {
			IDfSysObject sysObject = (IDfSysObject) perObject;

			context.getParameterParser();
			// The tracker query, the label bundle and all tracker and audit reads below use the
			// admin session, while the initial object load used the user session.
			IDfSession adminSession = context.getAdminSession();
			ID2cPreferences preferences = context.getPreferences();
			// This column list decides which attributes appear on every tracker, activity and
			// audit row built below.
			m_listColNames = preferences.getColNames(AbstractContent.getContextColPref(context, "detail_workflow_overview"));
			m_locale = context.getSessionLocale();
			m_attributeBundle = DfAttributeBundle.getBundle(adminSession);
			// A null query, returned when there is no valid first id or no first object, leaves
			// the result empty.
			String dql = getDql(context);
			ContentBuilder builder = new ContentBuilder();
			Map rowMap;
			if (dql != null) {

				// Audit history is loaded once for all trackers of the document and then looked up
				// per tracker id inside the loop.
				rowMap = getTrackerDetails(adminSession, sysObject);

				IDfMapping mapping = D2AttributeMappingCache.getMapping(adminSession);

				m_dateFormat = preferences.getD2DateFormat();

				// The query uses the attribute mapping and the preferred date format, so column
				// values and labels come back already converted.
				D2Query d2Query = new D2Query(adminSession);
				d2Query.setMapping(mapping);
				d2Query.setDateFormat(m_dateFormat);
				ID2Collection d2Col = d2Query.execute(dql, m_listColNames);
				while (d2Col.next()) {
					// Bumped once per tracker row before its children are built, so each tracker's
					// rows get their own numbering prefix; rows skipped further down still bump
					// it.
					m_previousDepth++;
					Node nodeWFTracker = builder.getTreeNode(d2Col, m_listColNames, true, null, preferences);

					nodeWFTracker.setIcon("d2c_workflow_tracker");
					nodeWFTracker.setType("d2c_workflow_tracker");
					List nodeAttributes = nodeWFTracker.getAttributes();
					Attribute attributeTmp = AttributeUtils.createAttribute(OBJECT_TYPE, "d2c_workflow_tracker");
					AttributeUtils.updateListWithAttribute(nodeAttributes, attributeTmp);
					String wfTrackerId = nodeWFTracker.getId();
					// Null when the tracker has no audit events; no activity rows are then built
					// for it.
					Map taskMap = (Map) rowMap.get(wfTrackerId);
					Date dateNow = new Date();
					Date dueDate = null;
					// The due date is optional; without it a tracker can never be marked late.
					IDfValue dueDateValue = (IDfValue) d2Col.getValue("due_date");
					if (dueDateValue != null)
						dueDate = dueDateValue.asTime().getDate();

					// The query's task_state column holds the tracker's numeric state; a value
					// that does not parse as an integer throws and fails the whole request.
					int iwfState = Integer.parseInt(AttributeUtils.getValueFromList(nodeAttributes, "task_state"));
					ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) adminSession.getObject(new DfId(wfTrackerId));
					List masterDocuments = tracker.getAttachmentMasters(null);
					// With an optional package, a tracker is shown only when the current document
					// is among its attachment masters, compared by object id string; other
					// trackers are skipped with only a debug log.
					if (tracker.isOptionalPackage()) {
						boolean isDocFound = false;
						if (masterDocuments != null) {
							for (IDfSysObject masterDoc : (List<IDfSysObject>) masterDocuments) {
								if (masterDoc.getObjectId().toString().equals(perObject.getObjectId().toString())) {
									isDocFound = true;
								}
							}
						}
						if (!isDocFound) {
							LOG.debug("***Not current template and object id not found");
							continue;
						}
					}
					// May persist a new finished or aborted state on the tracker; it runs before
					// the late check, so ended workflows are never shown as late.
					iwfState = updateTrackerState(iwfState, tracker);
					// Example: a running tracker (1) whose due date was yesterday becomes 4, while
					// a finished one (2) keeps 2 whatever its due date.
					if ((iwfState < 2) && (dueDate != null) && dueDate.before(dateNow)) {
						iwfState = 4; // late
					}
					// The numeric state goes into taskStateValue first; setXmlWfTrackerState then
					// overwrites task_state with the label for the same number.
					AttributeUtils.updateListWithAttribute(nodeAttributes, AttributeUtils.createAttribute(TASK_STATE_VALUE, Integer.toString(iwfState)));
					setXmlWfTrackerState(nodeWFTracker, iwfState);
					// A scheduled tracker shows its planned start as date_sent; a null start date
					// gives empty text and no time value.
					if (iwfState == 0) {
						IDfTime time = tracker.getTime("scheduled_start_date");
						String sTime = "";
						if (!time.isNullDate())
							sTime = DateUtil.toString(time.getDate(), m_dateFormat.getDateFormat(true));
						final Attribute dateSent = AttributeUtils.createAttribute("date_sent", sTime, 4);
						// The attribute carries the preferred date pattern and, when the date is
						// known, its epoch milliseconds next to the formatted text.
						dateSent.setFormat(((SimpleDateFormat) m_dateFormat.getDateFormat(true)).toPattern());
						if (!time.isNullDate())
							dateSent.setTime(time.getDate().getTime());
						AttributeUtils.updateListWithAttribute(nodeAttributes, dateSent);
					}

					Attribute hiddenAttr = AttributeUtils.createAttribute("hidden", Boolean.valueOf(false));
					AttributeUtils.updateListWithAttribute(nodeAttributes, hiddenAttr);

					// Only scheduled or running trackers load queue-item dates; for the others the
					// map stays null, so their task rows get no sent or due dates and no lateness
					// check.
					Map overDueDateTask = null;
					if (iwfState < 2) {
						overDueDateTask = getTaskNameAndDueDate(adminSession, tracker);
					}
					// With a workflow configuration, rows follow the configured activity order;
					// without one, they follow the entries of the audit map.
					ID2WorkflowConfig config = tracker.getWorkflowConfig();
					List activityListWithoutNoOp = null;
					if (config != null) {
						activityListWithoutNoOp = getDisplayActivityList(config);
						if (taskMap != null) {
							List nodes = getWorkflowDetailRow(masterDocuments, wfTrackerId, taskMap, iwfState, overDueDateTask, config, activityListWithoutNoOp, tracker);
							nodeWFTracker.setChildren(nodes.size() > 0);
							nodeWFTracker.getNodes().addAll(nodes);
							// The key "0." plus the configuration's object name picks the first
							// audit group whose event source equals that name; the first of its
							// events that has a string_3 entry supplies the tracker's
							// task_details, and the search stops there even when that value is
							// empty.
							if (taskMap.containsKey("0." + config.getObjectName())) {
								Map taskDetailMap = (Map) taskMap.get("0." + config.getObjectName());
								if (taskDetailMap != null && taskDetailMap.get("task_detail") != null && taskDetailMap.get("task_detail") instanceof List) {
									List taskListMapValue = (List) taskDetailMap.get("task_detail");
									// for loop to get string_3 of first event
									// name
									for (int iTaskValues = 0; iTaskValues < taskListMapValue.size(); iTaskValues++) {
										if (taskListMapValue.get(iTaskValues) instanceof Map) {
											if (((Map) taskListMapValue.get(iTaskValues)).containsKey("string_3")) {
												String string3 = (String) ((Map) taskListMapValue.get(iTaskValues)).get("string_3");
												if (string3 != null && string3.length() > 0) {
													AttributeUtils.updateListWithAttribute(nodeAttributes, AttributeUtils.createAttribute("task_details", string3));
												}
												break;
											}
										}
									}
								}
							}
						} else {
							// A tracker with a configuration but no audit history shows no
							// expander.
							nodeWFTracker.setChildren(false);
						}

					} else {
						if (taskMap != null) {
							// Each audit map key becomes an activity row in HashMap iteration
							// order, which is unspecified.
							List rows = getWorkflowDetailRow(sysObject, wfTrackerId, taskMap, iwfState, overDueDateTask, tracker);
							nodeWFTracker.setChildren(rows.size() > 0);
							nodeWFTracker.getNodes().addAll(rows);
						}
					}

					result.add(nodeWFTracker);
				}
			}
		}

		return result;
	}

	/**
	 * get Task Attachment Details
	 * 
	 * @param currentContext
	 * @param id
	 * @return
	 */
	@InjectSession
	public List<Node> getTaskAttachmentDetails(final Context currentContext, final String id) {
		// Attachments are built entirely by WorkflowDetails for the given id, using the same
		// context.
		return new WorkflowDetails().getTaskAttachments((D2fsContext) currentContext, id);
	}

	/**
	 * get workflow state from tracker
	 * 
	 * @param iwfState
	 * @param tracker
	 * @return
	 * @throws DfException
	 */
	private int updateTrackerState(int iwfState, final ID2cWorkflowTracker tracker) throws DfException {
		// Only scheduled (0) or running (1) trackers are checked against the live workflow; any
		// other state is returned unchanged without touching the tracker.
		if (iwfState < 2) {
			IDfWorkflow workflow = tracker.getWorkflow();
			// A tracker without a workflow object is saved as finished (2).
			if (workflow == null) {
				iwfState = 2;
				tracker.setInt("tracker_state", 2);
				tracker.save();
				// Each state change is saved and the tracker refetched, so later reads of the same
				// tracker object in this call see the stored value.
				tracker.fetch(null);
			} else {
				int runTimeState = workflow.getRuntimeState();
				// Workflow runtime state 2 maps to tracker state 2 (finished) and runtime state 4
				// to 3 (aborted); any other runtime state leaves the tracker state as given.
				if (runTimeState == 2) {
					iwfState = 2;
					tracker.setInt("tracker_state", 2);
					tracker.save();
					tracker.fetch(null);
				} else if (runTimeState == 4) {
					iwfState = 3;
					tracker.setInt("tracker_state", 3);
					tracker.save();
					tracker.fetch(null);
				}
			}
		}
		return iwfState;
	}

	/**
	 * get workflow details with row
	 * 
	 * @param sysObjects
	 * @param wfTrackerId
	 * @param taskMap
	 * @param iwfState
	 * @param overDueDateTask
	 * @param config
	 * @param activityListWithoutNoOp
	 * @param tracker
	 * @return
	 * @throws DfException
	 */
	private List<Node> getWorkflowDetailRow(List<IDfSysObject> sysObjects, final String wfTrackerId,
			@SuppressWarnings("rawtypes") final Map taskMap, final int iwfState,
			@SuppressWarnings("rawtypes") final Map overDueDateTask, final ID2WorkflowConfig config,
			List activityListWithoutNoOp, final ID2cWorkflowTracker tracker) throws DfException {

		// Numbers rows across all activities of this tracker, so repeated groups of one activity
		// get consecutive values; the value becomes the suffix of the row id.
		int id = 0;
		String activityName = null;
		List<Node> result = new ArrayList<Node>();

		for (int i = 0; i < activityListWithoutNoOp.size(); i++) {
			Node activityNode = (Node) activityListWithoutNoOp.get(i);

			// Configured activities are matched to audit groups by name: the node's label when
			// set, else its value attribute.
			activityName = activityNode.getLabel();
			if (activityName == null) {
				activityName = AttributeUtils.getValueFromList(activityNode.getAttributes(), "value");
			}
			int k = 0;
			// Runs once even without a "0.name" group, so every displayed activity gets a row;
			// further rows follow for "1.name", "2.name" and so on. Example: groups "0.Review" and
			// "1.Review" give two Review rows with ids tracker+"0" and tracker+"1" when Review is
			// the first activity.
			while (taskMap.containsKey(Integer.toString(k) + "." + activityName) || k == 0) {
				String activityId = Integer.toString(id);
				@SuppressWarnings("rawtypes")
				Map taskDetailMap = (Map) taskMap.get(Integer.toString(k) + "." + activityName);
				List taskList = null;
				// The subject is evaluated by the configuration against the attachment masters in
				// the session locale; an empty result falls back to the raw activity name.
				String activityResolvedName = config.getEvalLabelForActivityAndLocale(activityName, "task_subject", sysObjects, m_locale);
				if (activityResolvedName.length() == 0)
					activityResolvedName = activityName;
				int iTaskState = 0;
				if (taskDetailMap != null) {
					// task_state is stored by getTrackerDetails as a decimal string, so it is
					// parsed back here.
					iTaskState = Integer.parseInt((String) taskDetailMap.get("task_state"));
					taskList = (List) taskDetailMap.get("task_detail");
				}

				String sPerformers = "";
				String sPerformersTitle = "";
				String sPerformersDetails = "";
				// When events exist, getTaskState recomputes the state from them and from the live
				// work items, replacing the stored value, and also supplies the performer texts.
				if (taskList != null) {
					@SuppressWarnings("rawtypes")
					Map temp = getTaskState(taskList, iwfState, tracker, activityName);
					iTaskState = Integer.parseInt(temp.get("taskState").toString());
					sPerformers = temp.get("performers").toString();
					sPerformersTitle = temp.get("performersTitle").toString();
					sPerformersDetails = temp.get("performersDetails").toString();
				}

				// getTaskRow returns a new node; the configured node is passed only so its method
				// attribute can choose the icon, and the variable is then replaced by the new row.
				activityNode = getTaskRow(activityNode, 1, Integer.toString(m_previousDepth) + "." + Integer.toString(id + 1), taskList,
						activityName, activityResolvedName, iTaskState, sPerformers, sPerformersTitle, sPerformersDetails, overDueDateTask, wfTrackerId, activityId
								.toString());
				if (taskList != null) {
					for (int j = 0; j < taskList.size(); j++) {
						@SuppressWarnings("unchecked")
						Map<Object, Object> valueMapRow = (Map<Object, Object>) taskList.get(j);

						// The event's user_name is replaced inside the shared audit map by the
						// resolved performer title, so every child row of this activity shows the
						// same performer.
						if (valueMapRow.containsKey("user_name")) {
							String userNameValue = (String) valueMapRow.get("user_name");
							if (userNameValue.contains("d2_mail_manager")) {
							}
							valueMapRow.remove("user_name");
							valueMapRow.put("user_name", sPerformersTitle);
						}
						// Each event becomes a leaf row whose numbering string extends the
						// activity's with the event's 1-based position.
						Node tasknode = getAuditRow(valueMapRow, 2, Integer.toString(m_previousDepth) + "." + Integer.toString(id + 1) + "."
								+ Integer.toString(j + 1), wfTrackerId, activityId);
						activityNode.getNodes().add(tasknode);
					}
				}
				activityNode.setChildren(activityNode.getNodes().size() > 0);
				result.add(activityNode);
				id++;
				k++;
			}
		}
		return result;
	}

	/**
	 * get workflow details with row.
	 * 
	 * @param sysObject
	 * @param wfTrackerId
	 * @param taskMap
	 * @param iwfState
	 * @param overDueDateTask
	 * @param tracker
	 * @return
	 * @throws DfException
	 */
	private List<Node> getWorkflowDetailRow(final IDfSysObject sysObject, final String wfTrackerId, final Map taskMap, final int iwfState, final Map overDueDateTask,
			final ID2cWorkflowTracker tracker) throws DfException {

		String activityName = null;
		@SuppressWarnings("rawtypes")
		Iterator it = taskMap.entrySet().iterator();
		List<Node> result = new ArrayList<Node>();
		int i = 0;
		while (it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry pairs = (Map.Entry) it.next();
			activityName = pairs.getKey().toString();
			// The leading "n." index prefix is stripped from the displayed name.
			if (activityName.indexOf('.') > 0) {
				int beginIndex = activityName.indexOf('.');
				activityName = activityName.substring(beginIndex + 1);
			}
			// Groups whose stripped name is d2_default are never shown.
			if (activityName.equals("d2_default")) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> taskDetailMap = (Map<Object, Object>) pairs.getValue();
			List taskList = null;
			int iTaskState = 0;
			if (taskDetailMap != null) {
				iTaskState = Integer.parseInt((String) taskDetailMap.get("task_state"));
				taskList = (List) taskDetailMap.get("task_detail");
			}

			// A null template node makes getTaskRow choose the icon from whether any performer
			// text was found; the raw task name serves as both name and subject.
			Node activityNode = null;
			String activityId = Integer.toString(i);
			String sPerformers = "";
			String sPerformersTitle = "";
			String sPerformersDetails = "";
			if (taskList != null) {
				@SuppressWarnings("rawtypes")
				Map temp = getTaskState(taskList, iwfState, tracker, activityName);
				iTaskState = Integer.parseInt(temp.get("taskState").toString());
				sPerformers = temp.get("performers").toString();
				sPerformersTitle = temp.get("performersTitle").toString();
				sPerformersDetails = temp.get("performersDetails").toString();
			}
			activityNode = getTaskRow(activityNode, 1, Integer.toString(m_previousDepth) + "." + Integer.toString(i + 1), taskList,
					activityName, activityName, iTaskState, sPerformers, sPerformersTitle, sPerformersDetails, overDueDateTask, wfTrackerId, activityId);
			// Event rows are built exactly as in the configured variant, including the performer
			// title written back into the audit map.
			if (taskList != null) {
				for (int j = 0; j < taskList.size(); j++) {
					@SuppressWarnings("unchecked")
					Map<Object, Object> valueMapRow = (Map<Object, Object>) taskList.get(j);

					if (valueMapRow.containsKey("user_name")) {
						String userNameValue = (String) valueMapRow.get("user_name");
						if (userNameValue.contains("d2_mail_manager")) {
						}
						valueMapRow.remove("user_name");
						valueMapRow.put("user_name", sPerformersTitle);
					}
					Node tasknode = getAuditRow(valueMapRow, 2, Integer.toString(m_previousDepth) + "." + Integer.toString(i + 1) + "."
							+ Integer.toString(j + 1), wfTrackerId, activityId);
					activityNode.getNodes().add(tasknode);
				}
			}
			result.add(activityNode);
			i++;
		}
		return result;
	}

	/**
	 * get next list to display
	 * 
	 * @param config
	 * @return
	 * @throws DfException
	 * @throws SAXException
	 */
	private List<Node> getDisplayActivityList(final ID2WorkflowConfig config) throws DfException, SAXException {
		List<Node> result = new ArrayList<Node>();
		if (config != null) {
			List<XmlNode> activityList = config.getActivityNodes();

			// An activity is shown unless its display_task attribute is present and not exactly
			// "true"; for example "false" or "TRUE" hides it. The configuration's order is kept.
			for (int i = 0; i < activityList.size(); i++) {
				XmlNode temp = activityList.get(i);
				if (!temp.hasAttribute("display_task") || temp.getStringAttribute("display_task").equals("true")) {
					result.add(transformXmlNodeToNode(temp));
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * transform Xml Node to node
	 * 
	 * @param xmlNode
	 * @return
	 */
	private Node transformXmlNodeToNode(final XmlNode xmlNode) {
		Node node = new Node();
		Map<String, Object> attributes = xmlNode.getAttributes();

		// Known keys set Node properties and every other XML attribute becomes a string attribute;
		// each value is cast to String, and immutable and children become true only for the text
		// true in any letter case.
		for (Iterator<Map.Entry<String, Object>> iterator = attributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			if (ID.equals(key)) {
				node.setId((String) entry.getValue());
			} else if (LABEL.equals(key)) {
				node.setLabel((String) entry.getValue());
			} else if (TYPE.equals(key)) {
				node.setType((String) entry.getValue());
			} else if (VERSION.equals(key)) {
				node.setVersion((String) entry.getValue());
			} else if (ICON.equals(key)) {
				node.setIcon((String) entry.getValue());
			} else if (LOCKED.equals(key)) {
				node.setLocked((String) entry.getValue());
			} else if (IMMUTABLE.equals(key)) {
				node.setImmutable(Boolean.valueOf((String) entry.getValue()));
			} else if (CHILDREN.equals(key)) {
				node.setChildren(Boolean.valueOf((String) entry.getValue()));
			} else {
				AttributeUtils.updateListWithAttribute(node.getAttributes(), AttributeUtils.createAttribute(key, (String) entry.getValue()));
			}

		}
		return node;

	}

	/**
	 * set task state of workflow tracker.
	 * 
	 * @param nodeWFTracker
	 * @param iwfState
	 */
	private void setXmlWfTrackerState(Node nodeWFTracker, final int iwfState) {
		String iconClass = null;
		String label = null;

		// Tracker states 0 to 4 map to an icon class and a bundle label looked up by key under the
		// d2c_wfmanager type; any other number adds nothing.
		switch (iwfState) {
		case 0:
			iconClass = "d2_calendar";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "schedule", "schedule");

			break;
		case 1:
			iconClass = "d2_running_workflow";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "running", "running");
			break;

		case 2:
			iconClass = "d2_check_ok";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "finished", "finished");
			break;

		case 3:
			iconClass = "d2_aborted_workflow";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "aborted", "aborted");
			break;

		case 4:
			iconClass = "d2_late_workflow";
			label = m_attributeBundle.getLabel(getBaseObjectType(), "late", "late");
			break;
		}

		// The task_state attribute is replaced by the label, and an AttributeOptions entry for
		// task_state carries the matching icon class.
		if (iconClass != null && label != null) {
			AttributeUtils.updateListWithAttribute(nodeWFTracker.getAttributes(), AttributeUtils.createAttribute("task_state", label));
			AttributeOptions options = new AttributeOptions();
			options.setAttributeName("task_state");
			AttributeUtils.updateListWithAttribute(options.getAttributes(), AttributeUtils.createAttribute(ICON_CLASS, iconClass));
			nodeWFTracker.getAttributeOptions().add(options);
		}
	}

	/**
	 * get sent, due and current dates of the workflow queue items, keyed by
	 * task name and performer
	 * 
	 * @param session
	 * @param tracker
	 * @return
	 * @throws DfException
	 */
	@SuppressWarnings("rawtypes")
	private Map getTaskNameAndDueDate(final IDfSession session, final ID2cWorkflowTracker tracker) throws DfException {

		Map result = new HashMap();
		// Without a workflow object the map stays empty.
		IDfWorkflow dmWorflow = tracker.getWorkflow();
		if (dmWorflow != null) {

			// Selects the queue items whose router is the tracker's workflow and whose delete_flag
			// is 0; date_now comes from the query itself, so lateness is judged against the
			// query's current time.
			StringBuilder dql = new StringBuilder(128);
			dql.append("select r_object_id,name,task_name,");
			dql.append("date_sent ,due_date");
			dql.append(",date(now) as date_now from dmi_queue_item where router_id='");
			dql.append(dmWorflow.getObjectId());
			dql.append("' and delete_flag=0");

			D2Query d2Query = new D2Query(session);
			ID2Collection d2Col = d2Query.execute(dql.toString(), null);
			List taskDate = null;
			while (d2Col.next()) {
				// Each entry is a three-element list in the fixed order sent date, due date,
				// current time, and getTaskRow reads indexes 0, 1 and 2. Example: task Review for
				// performer user1 is stored under "Review_user1"; a later item with the same key
				// replaces the earlier one.
				taskDate = new ArrayList();
				taskDate.add(d2Col.getValue("date_sent"));
				taskDate.add(d2Col.getValue("due_date"));
				taskDate.add(d2Col.getValue("date_now"));
				result.put(d2Col.getString("task_name") + "_" + d2Col.getString("name"), taskDate);
			}
			return result;
		}
		return result;
	}

	/**
	 * get each task state
	 * 
	 * @param taskList
	 * @param iwfState
	 * @param tracker
	 * @param activityName
	 * @return
	 * @throws DfException
	 */
	@SuppressWarnings("rawtypes")
	private Map getTaskState(final List taskList, final int iwfState, final ID2cWorkflowTracker tracker, final String activityName) throws DfException {

		List eventNameList = new ArrayList();

		Map result = new HashMap();

		String user_name = "";
		String user_nameTitle = "";
		String performer_details = "";

		// Walks the events from last to first; getTrackerDetails orders each group newest first,
		// so events are applied oldest to newest and the newest event that sets a state wins.
		// user_name likewise ends as the newest event's user.
		for (int j = taskList.size() - 1; j != -1; j--) {
			@SuppressWarnings("unchecked")
			Map<Object, Object> valueMapRow = (Map<Object, Object>) taskList.get(j);

			String eventName = (String) valueMapRow.get("event_name");

			// user name /description.
			user_name = valueMapRow.get("user_name").toString();
			user_nameTitle = user_name;

			// Event to task state: removed 6; rejected or failed 4; forwarded or state change 3;
			// delegated 5; sent, acquired, added or mail sent 2; notes and sign-offs leave it; any
			// other event 0.
			if (eventName.equals("d2_workflow_removed_pseudo_task")) {
				result.put("taskState", "6");// REMOVE
			} else if (eventName.equals("d2_workflow_rejected_task") || eventName.equals("d2_workflow_auto_rejected_task")
					|| eventName.equals("d2_workflow_change_state_task_failed") || eventName.equals("d2_workflow_send_mail_failed")) {
				result.put("taskState", "4");// REJECTED
			} else if (eventName.equals("d2_workflow_forwarded_task") || eventName.equals("d2_workflow_auto_forwarded_task")
					|| eventName.equals("d2_workflow_change_state_task")) {
				result.put("taskState", "3"); // FINISHED
			} else if (eventName.equals("d2_delegation_delegated_task") || eventName.equals("d2_workflow_delegated_task")) {
				result.put("taskState", "5"); // DELEGATED
			} else if (eventName.equals("d2_workflow_auto_delegated_task")) {
				result.put("taskState", "5"); // DELEGATED
				// For an automatic delegation, the shown performer comes from string_3 rather than
				// from the audit user.
				user_name = valueMapRow.get("string_3").toString();
				user_nameTitle = user_name;
			} else if (eventName.equals("d2_delegation_undo_delegated_task")) {
				result.put("taskState", "2"); // RUNNING
				// While the workflow is neither finished (2) nor aborted (3), a running performer
				// is wrapped in <I> tags; the placeholder resolution at the end keeps that
				// wrapping.
				if (iwfState != 2 && iwfState != 3)
					user_name = "<I>" + user_name + "</I>";

			} else if ((eventName.equals("d2_workflow_sent_task")) || (eventName.equals("d2_workflow_acquired_task"))
					|| (eventName.equals("d2_workflow_added_pseudo_task")) || (eventName.equals("d2_workflow_sent_mail"))) {
				result.put("taskState", "2"); // RUNNING
				if (iwfState != 2 && iwfState != 3)
					user_name = "<I>" + user_name + "</I>";
			} else if ((eventName.equals("d2_workflow_added_note")) || (eventName.equals("d2_workflow_signoff"))) {
				// notes and sign-offs keep the current state
			} else {
				result.put("taskState", "0"); // NEXT
			}
			eventNameList.add(eventName);
		}
		// When no event set a state, for example with only notes, the task counts as next (0).
		if (!result.containsKey("taskState"))
			result.put("taskState", "0");// next
		// An ended workflow turns any still-running task into finished.
		if ((iwfState == 2 || iwfState == 3)
				&& (result.get("taskState").toString()).equals("2")) {
			result.put("taskState", "3");// complete
		} else {
			// For a scheduled or running workflow, a task the audit calls running is checked
			// against its work item; the activity is found by name in the template's r_act_name
			// list, and its definition id is taken from the same position of r_act_def_id.
			if ((iwfState < 2) && (result.get("taskState").toString()).equals("2")) {
				IDfProcess dmProcess = tracker.getWorkflowTemplate();
				IDfId wkfId = tracker.getWorkflow().getObjectId();
				int posAct = dmProcess.findString("r_act_name", activityName);
				IDfId activityId = dmProcess.getRepeatingId("r_act_def_id", posAct);
				IDfWorkitem workItem;
				IDfActivity dmActivity = (IDfActivity) tracker.getSession().getObject(activityId);
				ID2WorkflowConfig config = tracker.getWorkflowConfig();
				int iRuntimeState = -1;

				// Pseudo activities: a grp_wf_ performer is looked up directly; otherwise the
				// d2_pseudo_user work item is tried first and its queue item for the performer
				// gives the state, falling back to a work item held by the performer. Every lookup
				// takes the work item with the highest object id.
				if (config != null && config.isPseudoActivity(dmActivity)) {
					if (user_nameTitle.startsWith("grp_wf_")) {
						workItem = (IDfWorkitem) tracker.getSession().getObjectByQualification(
								"dmi_workitem where r_workflow_id ='" + wkfId + "' and r_act_def_id='" + activityId + "'" + " and r_performer_name=" + "'" + StringUtil.escapeQuote(user_nameTitle) + "'"
										+ " order by r_object_id desc");

						if (workItem != null) {
							iRuntimeState = workItem.getRuntimeState();
						}
					} else {
						LOG.info("It is a Pseudo task");
						workItem = (IDfWorkitem) tracker.getSession().getObjectByQualification(
								"dmi_workitem where r_workflow_id ='" + wkfId + "' and r_act_def_id='" + activityId + "'" + " and r_performer_name=" + "'"
										+ "d2_pseudo_user" + "'" + " order by r_object_id desc");

						if (workItem != null) {
							ID2Workitem d2Workitem = D2Workitem.getInstance(workItem);
							if (d2Workitem != null) {
								IDfQueueItem queueItem = d2Workitem.getPseudoQueueItem(user_nameTitle);
								if (queueItem != null) {
									iRuntimeState = DfQueueItemEx.getRuntimeState(queueItem.getTaskState());
								}
							}
						} else {
							LOG.info("workItem getting null for Pseudo task , checking performers.");
							workItem = (IDfWorkitem) tracker.getSession().getObjectByQualification(
									"dmi_workitem where r_workflow_id ='" + wkfId + "' and r_act_def_id='" + activityId + "'" + " and r_performer_name=" + "'"
											+ StringUtil.escapeQuote(user_nameTitle) + "'" + " order by r_object_id desc");

							if (workItem != null) {
								iRuntimeState = workItem.getRuntimeState();
							}
						}
					}
				} else {
					// Normal activities try the performer's own work item first and fall back to
					// the pseudo-user work item and its queue item for the performer.
					LOG.info("Checking work Items for performers.");
					workItem = (IDfWorkitem) tracker.getSession().getObjectByQualification(
							"dmi_workitem where r_workflow_id ='" + wkfId + "' and r_act_def_id='" + activityId + "'" + " and r_performer_name=" + "'"
									+ StringUtil.escapeQuote(user_nameTitle) + "'" + " order by r_object_id desc");

					if (workItem != null) {
						iRuntimeState = workItem.getRuntimeState();
					} else {
						LOG.info("workItem getting null for performers , checking for pseudo tasks.");
						workItem = (IDfWorkitem) tracker.getSession().getObjectByQualification(
								"dmi_workitem where r_workflow_id ='" + wkfId + "' and r_act_def_id='" + activityId + "'" + " and r_performer_name=" + "'"
										+ "d2_pseudo_user" + "'" + " order by r_object_id desc");

						if (workItem != null) {
							ID2Workitem d2Workitem = D2Workitem.getInstance(workItem);
							if (d2Workitem != null) {
								IDfQueueItem queueItem = d2Workitem.getPseudoQueueItem(user_nameTitle);
								if (queueItem != null) {
									iRuntimeState = DfQueueItemEx.getRuntimeState(queueItem.getTaskState());
								}
							}
						}
					}
					// For a sequential activity still below the finished runtime state, the
					// performers after the current one are listed as "[...,next]" through
					// getPerformer with the current user as start point.
					if (tracker != null) {
						boolean isSequential = D2WorkflowUtils.isSequentialActivity(dmActivity);
						if (isSequential && iRuntimeState < DfQueueItemEx.getRuntimeState("finished")) {
							String user_nextNames = getPerformer(activityName, tracker, user_nameTitle, user_nameTitle);
							if (user_nextNames != null && user_nextNames.length() > 0)
								performer_details = "[...," + user_nextNames + "]";
						}
					}

				}
				// No work item found (-1) or runtime state 2 marks the task finished (3); any
				// other runtime state keeps it running (2).
				if (iRuntimeState < 0) {
					result.put("taskState", "3");// complete
				} else {
					if (iRuntimeState == 2 || iRuntimeState == -1)
						result.put("taskState", "3");// complete
				}
			}
		}

		// Placeholder performers, d2_mail_manager_n slots or grp_wf_ names, are resolved to alias
		// values of the activity performer, keeping the <I> wrapping when present.
		if (user_name.contains("d2_mail_manager") || user_name.contains("grp_wf_")) {
			user_nameTitle = getPerformer(activityName, tracker, user_nameTitle, null);
			if (user_name.contains("<I>")) {
				user_name = "<I>" + user_nameTitle + "</I>";
			} else {
				user_name = user_nameTitle;
			}
		}
		// Result keys: taskState as a decimal string, performers as display text that may carry
		// <I> tags, performersTitle as the plain name used for the tooltip and the queue-item key,
		// and performersDetails.
		result.put("performers", user_name);
		result.put("performersTitle", user_nameTitle);
		result.put("performersDetails", performer_details);
		return result;
	}

	/**
	 * get performers for task details
	 * 
	 * @param activityName
	 * @param tracker
	 * @param user_name
	 * @param startFromUser
	 * @return
	 * @throws DfException
	 */
	private String getPerformer(final String activityName, final ID2cWorkflowTracker tracker, final String user_name, final String startFromUser) throws DfException {
		IDfProcess dmProcess = tracker.getWorkflowTemplate();

		// Returns an empty string when the tracker has no template or the activity name is not in
		// r_act_name.
		if (dmProcess == null) {
			LOG.info("dmProcess is null, return performer");
			return "";
		}
		int posAct = dmProcess.findString("r_act_name", activityName);

		if (posAct < 0) {
			return "";
		}

		IDfId activityId = dmProcess.getRepeatingId("r_act_def_id", posAct);
		IDfActivity activity = (IDfActivity) tracker.getSession().getObject(activityId);
		String performer = "";
		String sPerformer = activity.getPerformerName();
		// The first character of the activity's performer name is dropped, and the rest is looked
		// up as a tracker alias.
		sPerformer = sPerformer.substring(1);
		D2WorkflowAliasValue aliasValue = tracker.getTrackerAlias(sPerformer);

		// For a multi-valued alias [a, b, c]: with no start user and user_name d2_mail_manager_1
		// the result is b, because slot 1 replaces the text gathered so far; with no matching
		// slot, such as a grp_wf_ name, all values are joined as "a, b, c". With start user b the
		// walk passes over a and b and returns c.
		if (!aliasValue.isSingleValue()) {
			List<String> listValues = aliasValue.getListValues();
			boolean bFound = (startFromUser == null);
			for (int j = 0; j < listValues.size(); j++) {
				String aliasPerformerValue = listValues.get(j);
				String userName = "d2_mail_manager_" + j;
				if (userName.equals(user_name) && bFound) {
					performer = aliasPerformerValue;
					break;
				} else if (bFound) {
					if (performer.length() > 0)
						performer += ", " + aliasPerformerValue;
					else
						performer = aliasPerformerValue;

				} else if (startFromUser != null)
					bFound = (aliasPerformerValue.equals(startFromUser));
			}
		} else {
			// A single-valued alias is returned as it is.
			performer = aliasValue.getSingleValue();
		}

		return performer;
	}

	/**
	 * get task Row
	 * 
	 * @param activityNode
	 * @param depth
	 * @param vd_number
	 * @param child_count
	 * @param activityName
	 * @param activityResolvedName
	 * @param iTaskState
	 * @param sPerformers
	 * @param sPerformersTitle
	 * @param sPerformersDetails
	 * @param overDueDateTask
	 * @param wfTrackerId
	 * @param activityId
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private Node getTaskRow(final Node activityNode, final int depth, @SuppressWarnings("unused") final String vd_number, final List child_count,
			final String activityName, final String activityResolvedName, final int iTaskState,

			final String sPerformers, final String sPerformersTitle, final String sPerformersDetails, final Map overDueDateTask, final String wfTrackerId,
			final String activityId) {

		// The row id is the tracker id plus the activity index, so it is unique within the
		// tracker; contextType carries the raw activity name.
		Node activityNode2 = new Node();
		List<Attribute> activityAttributes = activityNode2.getAttributes();
		Attribute attributeTmp = null;
		activityNode2.setType("dm_activity");
		attributeTmp = AttributeUtils.createAttribute(OBJECT_TYPE, "dm_activity");
		AttributeUtils.updateListWithAttribute(activityAttributes, attributeTmp);
		activityNode2.setId(wfTrackerId + activityId);

		attributeTmp = AttributeUtils.createAttribute(WORKFLOW_TRACKER_ID, wfTrackerId);
		AttributeUtils.updateListWithAttribute(activityAttributes, attributeTmp);

		attributeTmp = AttributeUtils.createAttribute(TASK_STATE_VALUE, Integer.valueOf(iTaskState));
		AttributeUtils.updateListWithAttribute(activityAttributes, attributeTmp);

		attributeTmp = AttributeUtils.createAttribute("contextType", activityName);
		AttributeUtils.updateListWithAttribute(activityAttributes, attributeTmp);

		// Icon choice: with a configured activity, a method attribute means an automatic task;
		// without one, an empty performer text does.
		if (activityNode != null) {
			if (AttributeUtils.getValueFromList(activityNode.getAttributes(), "method") != null)
				activityNode2.setIcon("d2_auto_task");
			else
				activityNode2.setIcon("d2_manual_task");
		} else {
			if (sPerformers.length() == 0)
				activityNode2.setIcon("d2_auto_task");
			else
				activityNode2.setIcon("d2_manual_task");
		}
		
		// For each preferred column an AttributeOptions entry is filled and kept only if it
		// received something, so columns not handled here produce no option.
		for (int i = 0; i < m_listColNames.size(); i++) {

			final String colName = m_listColNames.get(i);
			AttributeOptions attributeOption = new AttributeOptions();
			attributeOption.setAttributeName(colName);
			List<Attribute> options = attributeOption.getAttributes();

			// The performer column sets escape to true next to its label, with the plain title as
			// the tooltip.
			if (colName.equals("user_name")) {
				AttributeUtils.updateListWithAttribute(activityAttributes, AttributeUtils.createAttribute("user_name", sPerformers));
				AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(LABEL, sPerformers));
				AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute("tooltip", sPerformersTitle));
				AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute("escape", Boolean.TRUE));
			}
			if (colName.equals("task_subject")) {
				AttributeUtils.updateListWithAttribute(activityAttributes, AttributeUtils.createAttribute("task_subject", activityResolvedName));
				AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute("task_subject", activityResolvedName));
			}

			// The due date, sent date and lateness use "activity_performer" keys.
			if (colName.equals("due_date") && overDueDateTask != null && overDueDateTask.containsKey(activityName + "_" + sPerformersTitle)) {
				// Example: activity Review with title user1 reads the list under "Review_user1";
				// index 1 is the due date, and a value that is not a date adds nothing.
				List taskDate = (List) overDueDateTask.get(activityName + "_" + sPerformersTitle);
				Object value = taskDate.get(1);
				if (getDate(value) != null) {
					Date date = getDate(value);
					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeTimeUtils.createAttribute("due_date", date, m_dateFormat.getDateFormat(true)));
					AttributeUtils.updateListWithAttribute(options, AttributeTimeUtils.createAttribute("due_date", date, m_dateFormat.getDateFormat(true)));
				} 
			}
			if(colName.equals("date_sent")) {
				if (overDueDateTask!= null && overDueDateTask.containsKey(activityName + "_" + sPerformersTitle)){
					List taskDate = (List) overDueDateTask.get(activityName+"_"+sPerformersTitle);
					// Index 0 of the queue-item list is the sent date.
					Object value = taskDate.get(0);
					if (getDate(value) != null) {
						Date date = getDate(value);
						AttributeUtils.updateListWithAttribute(activityAttributes, AttributeTimeUtils.createAttribute("date_sent", date,m_dateFormat.getDateFormat(true)));
						AttributeUtils.updateListWithAttribute(options, AttributeTimeUtils.createAttribute("date_sent", date,m_dateFormat.getDateFormat(true)));
					} 
				}
			} 
			if (colName.equals("task_state")) {

				// State 0 shows next; 1 and 2 show running or late; 3 finished; 4 rejected; 5
				// delegated; 6 removed; any other value only gets the IconSmall class.
				switch (iTaskState) {
				case 0:
					AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_next_task"));
					AttributeUtils.updateListWithAttribute(options,
							AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "next", "next")));
					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "next",
									"next")));

					break;

				case 1:
				case 2:
					// A task is late when its queue item's due date precedes the current time
					// fetched with it; missing queue data or a missing date falls back to running.
					if (overDueDateTask != null && overDueDateTask.containsKey(activityName + "_" + sPerformersTitle)) {
						List taskDate = (List) overDueDateTask.get(activityName + "_" + sPerformersTitle);
						Object value = taskDate.get(1);
						Object value1 = taskDate.get(2);
						if (getDate(value) != null && getDate(value1) != null) {
							Date dueDate = getDate(value);
							Date dateNow = getDate(value1);
							if (dueDate.before(dateNow)) {

								AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_late_task"));
								AttributeUtils.updateListWithAttribute(options,
										AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(),
												"late", "late")));
								AttributeUtils.updateListWithAttribute(activityAttributes,
										AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "late", "late")));
							} else {
								AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_running_task"));
								AttributeUtils.updateListWithAttribute(options,
										AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "running",
												"running")));
								AttributeUtils.updateListWithAttribute(activityAttributes,
										AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "running",
												"running")));
							}
						} else {
							AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_running_task"));
							AttributeUtils.updateListWithAttribute(options,
									AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "running",
											"running")));
							AttributeUtils.updateListWithAttribute(activityAttributes,
									AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "running",
											"running")));
						}
					} else {
						AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_running_task"));
						AttributeUtils.updateListWithAttribute(options,
								AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "running",
										"running")));
						AttributeUtils.updateListWithAttribute(activityAttributes,
								AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "running",
										"running")));
					}

					break;
				case 3:
					AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_finished_task"));
					AttributeUtils.updateListWithAttribute(options,
							AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "finished",
									"finished")));
					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "finished",
									"finished")));
					break;

				case 4:
					AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_rejected_task"));
					AttributeUtils.updateListWithAttribute(options,
							AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "rejected",
									"rejected")));
					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "rejected",
									"rejected")));
					break;

				case 5:
					AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_delegated_task"));
					AttributeUtils.updateListWithAttribute(options,
							AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "delegated",
									"delegated")));
					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "delegated",
									"delegated")));

					break;

				case 6:
					AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(ICON_CLASS, "d2_removed_task"));
					AttributeUtils.updateListWithAttribute(options,
							AttributeUtils.createAttribute(LABEL, m_attributeBundle.getLabel(getBaseObjectType(), "removed",
									"removed")));
					AttributeUtils.updateListWithAttribute(activityAttributes,
							AttributeUtils.createAttribute("task_state", m_attributeBundle.getLabel(getBaseObjectType(), "removed",
									"removed")));
					break;

				default:
					AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute("class", "IconSmall"));
					break;
				}
			}

			// The sequential-performer text from getTaskState fills task_details only when it is
			// not empty.
			if (colName.equals("task_details") && sPerformersDetails != null && sPerformersDetails.length() > 0) {
				AttributeUtils.updateListWithAttribute(options, AttributeUtils.createAttribute(LABEL, sPerformersDetails));
				AttributeUtils.updateListWithAttribute(activityAttributes, AttributeUtils.createAttribute("task_details", sPerformersDetails));
			}
			if (attributeOption.getAttributes().size() > 0) {
				activityNode2.getAttributeOptions().add(attributeOption);
			}
		}
		return activityNode2;
	}

	/**
	 * get audit row
	 * 
	 * @param valueMap
	 * @param depth
	 * @param vd_number
	 * @param wpTrackerId
	 * @param activityId
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private Node getAuditRow(final Map valueMap, @SuppressWarnings("unused") final int depth, @SuppressWarnings("unused") final String vd_number,
			final String wpTrackerId, @SuppressWarnings("unused") final String activityId) {

		// Leaf row for one audit event, identified by the event's r_object_id and linked back to
		// its tracker.
		Node result = new Node();

		result.setType("dm_audit_row");
		result.setChildren(false);
		result.setIcon("dm_audittrail");
		result.setId((valueMap.get("r_object_id")).toString());
	
		Attribute attrTmp = AttributeUtils.createAttribute("border_visible", Boolean.valueOf(true));
		AttributeUtils.updateListWithAttribute(result.getAttributes(), attrTmp);

		attrTmp = AttributeUtils.createAttribute(WORKFLOW_TRACKER_ID, wpTrackerId);
		AttributeUtils.updateListWithAttribute(result.getAttributes(), attrTmp);

		List<Attribute> attributes = result.getAttributes();

		// Only preferred columns present in the event map are copied; dates are formatted with the
		// preferred pattern, and other values, including the empty strings getTrackerDetails
		// stores for due_date and task_state, become text.
		for (int i = 0; i < m_listColNames.size(); i++) {

			final String colName = m_listColNames.get(i);

			Object value = valueMap.get(colName);

			if (value != null) {
				Attribute attribute = new Attribute();
				attribute.setName(colName);

				if (getDate(value) != null) {
					DateFormat dateFormat = m_dateFormat.getDateFormat(true);
					attribute = AttributeTimeUtils.createAttribute(colName, getDate(value), dateFormat);
				} else {
					attribute = AttributeUtils.createAttribute(colName, value.toString());
				}
				attributes.add(attribute);
			}
		}
		return result;
	}

	/**
	 * get Tracker Details.
	 * 
	 * @param session
	 * @param sysObject
	 * @return
	 * @throws DfException
	 */
	@SuppressWarnings("rawtypes")
	private Map getTrackerDetails(final IDfSession session, final IDfSysObject sysObject) throws DfException {
		Map result = new HashMap();
		StringBuilder dql = new StringBuilder(128);
		// First half: non-delegation events starting with d2 of every tracker linked through
		// D2_WF_TRACKER_DOCUMENT, with order_no 0, to the document's chronicle id.
		dql.append("select r_object_id,audited_obj_id,event_source,user_name,time_stamp,");
		dql.append("event_name,string_1,string_2,string_3,string_4,user_name as audited_name from dm_audittrail where audited_obj_id in ");
		dql.append("(select distinct parent_id from dm_relation where relation_name='D2_WF_TRACKER_DOCUMENT' and child_id='");
		dql.append(sysObject.getChronicleId());
		dql.append("' and order_no = 0)");
		dql.append(" and event_name like 'd2%' and event_source is not NULLSTRING and event_name not like '%delegat%'");
		dql.append(" union");
		// Second half: delegation events, which report string_3 as user_name so they group under
		// that value; audited_name keeps the real audit user in both halves.
		dql.append(" select r_object_id,audited_obj_id,event_source,string_3 as user_name,time_stamp,");
		dql.append("event_name,string_1,string_2,string_3,string_4,user_name as audited_name from dm_audittrail where audited_obj_id in ");
		dql.append("(select distinct parent_id from dm_relation where relation_name='D2_WF_TRACKER_DOCUMENT' and child_id='");
		dql.append(sysObject.getChronicleId());
		dql.append("' and order_no = 0)");
		dql.append(" and event_name like 'd2%' and event_source is not NULLSTRING and event_name like '%delegat%'");
		// Sorted by tracker, event source and user, then newest first; the grouping loop below and
		// the reverse walk in getTaskState both depend on this order.
		dql.append(" order by 2,3,4,5 desc");

		IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		D2Query d2Query = new D2Query(session);
		d2Query.setMapping(mapping);
		d2Query.setDateFormat(m_dateFormat);
		ID2Collection d2Col = d2Query.execute(dql.toString(), null);
		String trackerIdOld = "";
		String taskNameOld = "";
		String computetaskNameOld = "";
		List<Map<String, Object>> taskList = new ArrayList<Map<String, Object>>();
		Map globalTaskMap = new HashMap();
		int iState = 0;
		int numTask = 0;
		while (d2Col.next()) {

			final String trackerId = d2Col.getString("audited_obj_id");
			final String taskName = d2Col.getString("event_source");
			final String userName = d2Col.getString("user_name");
			final String eventName = d2Col.getString("event_name");

			// A group is one task name plus one user, joined with ¬; an empty event source would
			// become d2_default.
			String computetaskName = "";
			if (taskName.length() != 0)
				computetaskName = taskName + "¬" + userName;
			if (computetaskName.length() == 0)
				computetaskName = "d2_default";
			// When the group or the tracker changes, the finished group is stored under
			// "numTask.taskName", where numTask counts groups of the same task name. Example: rows
			// Review/userA, Review/userB, Approve/userC give "0.Review", "1.Review" and
			// "0.Approve".
			if (computetaskNameOld.length() != 0) {
				if (!computetaskName.equals(computetaskNameOld) || !(trackerIdOld.equals(trackerId))) {
					Map taskMap = new HashMap();

					taskMap.put("task_detail", taskList);
					taskMap.put("task_state", Integer.toString(iState));

					globalTaskMap.put(Integer.toString(numTask) + "." + taskNameOld, taskMap);

					if (taskName.equals(taskNameOld))
						numTask++;
					else
						numTask = 0;
					// The state and event list restart for the new group.
					iState = 0;
					taskList = new ArrayList<Map<String, Object>>();

					taskNameOld = taskName;
					computetaskNameOld = computetaskName;
				}
			} else {
				taskNameOld = taskName;
				computetaskNameOld = computetaskName;
			}
			// The tracker switch comes after the group flush above, so the last group of the old
			// tracker lands in that tracker's map before the map is stored and the counters reset.
			if (trackerIdOld.length() != 0) {
				if (!trackerId.equals(trackerIdOld)) {
					result.put(trackerIdOld, globalTaskMap);
					numTask = 0;
					globalTaskMap = new HashMap();
					taskList = new ArrayList<Map<String, Object>>();

					iState = 0;
					trackerIdOld = trackerId;
				}
			} else
				trackerIdOld = trackerId;

			Map<String, Object> attrCell = new HashMap<String, Object>();

			// Every event map has the same keys, so getAuditRow can read columns by name;
			// due_date, task_state and usually task_details start empty.
			attrCell.put("task_details", "");
			attrCell.put("task_subject", d2Col.getLabel("event_name"));
			attrCell.put("task_state", "");
			attrCell.put("date_sent", d2Col.getValue("time_stamp"));
			attrCell.put("due_date", "");
			attrCell.put("event_name", d2Col.getString("event_name"));
			attrCell.put("string_4", d2Col.getString("string_4"));
			attrCell.put("string_3", d2Col.getString("string_3"));
			attrCell.put("r_object_id", d2Col.getString("r_object_id"));
			// Delegation events describe the hand-over as "string_3->string_4".
			if (eventName.equals("d2_delegation_delegated_task") || eventName.equals("d2_delegation_undo_delegated_task") || eventName.equals("d2_workflow_delegated_task")
					|| eventName.equals("d2_workflow_auto_delegated_task")) {
				String sDetails = d2Col.getString("string_3") + "->" + d2Col.getString("string_4");
				attrCell.put("task_details", sDetails);

			} else if (eventName.equals("d2_workflow_signoff")) {
				String sDetails = d2Col.getString("string_2");

				attrCell.put("task_details", sDetails);

			} else if (eventName.equals("d2_workflow_added_note")) {
				// look up the full note text of this user on the tracker
				String sDetails = d2Col.getString("string_2");
				// The audit text may be a shortened note, so the tracker's notes are scanned for
				// one by the same user whose text, ignoring CR and LF, starts with it, and that
				// full note is used. A null note text stops the scan, and a read error keeps the
				// audit text.
				if (sDetails != null) {
					try {
						@SuppressWarnings("deprecation")
						ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) session.getObject(new DfId(trackerId));
						int iCount = tracker.getTrackerNoteCount();
						String tmpDetails = StringUtil.replaceAll(sDetails, "\r", "");
						tmpDetails = StringUtil.replaceAll(tmpDetails, "\n", "");
						for (int i = 0; i < iCount; i++) {
							IDfTime time = tracker.getTrackerNoteDate(i);
							String noteText = tracker.getTrackerNoteText(i);
							if (noteText == null)
								break;
							String tmpNote = StringUtil.replaceAll(noteText, "\r", "");
							tmpNote = StringUtil.replaceAll(tmpNote, "\n", "");
							String noteBy = tracker.getTrackerNoteOwner(i);
							if (noteBy.equals(userName) && tmpNote.startsWith(tmpDetails)) {
								sDetails = noteText;
								break;
							}
						}
					} catch (DfException e) {
						// do nothing.
					}
				}
				attrCell.put("task_details", sDetails);

			} else if (eventName.equals("d2_workflow_auto_sent_mail")) {
				String sDetails = "-> " + d2Col.getString("string_2");
				attrCell.put("task_details", sDetails);
			} else if (eventName.equals("d2_workflow_sent_mail")) {

			}
			// Notes and sent mail use string_1 as the user; other events show the label of the
			// audited user.
			if (eventName.equals("d2_workflow_added_note") || eventName.equals("d2_workflow_sent_mail"))
				attrCell.put("user_name", d2Col.getString("string_1"));
			else
				attrCell.put("user_name", d2Col.getLabel("audited_name"));

			// Group state: delegation 5, rejection 4 and forwarding 3 overwrite it, while acquire
			// raises it to at least 2 and send to at least 1; getTaskState recomputes it whenever
			// the group has events.
			if (eventName.equals("d2_delegation_delegated_task") || eventName.equals("d2_delegation_undo_delegated_task") || eventName.equals("d2_workflow_delegated_task")
					|| eventName.equals("d2_workflow_auto_delegated_task")) {
				iState = 5; // delegated
			}

			if (eventName.equals("d2_workflow_rejected_task") || eventName.equals("d2_workflow_auto_rejected_task")) {
				iState = 4; // rejected
			}

			if (eventName.equals("d2_workflow_forwarded_task") || eventName.equals("d2_workflow_auto_forwarded_task")) {
				iState = 3; // finished
			}

			if (eventName.equals("d2_workflow_acquired_task")) {
				if (iState < 2)
					iState = 2;
			}

			if (eventName.equals("d2_workflow_sent_task")) {
				if (iState < 1)
					iState = 1;
			}

			taskList.add(attrCell);
		}
		// The last open group and tracker are flushed after the loop; with no rows at all this
		// still stores key "" mapping "0." to an empty group.
		Map TaskMap = new HashMap();
		TaskMap.put("task_detail", taskList);
		TaskMap.put("task_state", Integer.toString(iState));
		globalTaskMap.put(Integer.toString(numTask) + "." + taskNameOld, TaskMap);
		result.put(trackerIdOld, globalTaskMap);

		return result;

	}

	public String getBaseObjectType() {
		// Type name under which state labels are looked up in the attribute bundle.
		return "d2c_wfmanager";
	}

	/**
	 * Returns the tracker query for the chronicle of the context's first object, or null when the
	 * first id is not an object id or no first object loads; a null makes getWorkflowContent
	 * return an empty list.
	 */
	public String getDql(final D2fsContext context) throws DfException, D2fsException {
		String result = null;

		IDfId objectId = context.getFirstId();
		if (objectId.isObjectId()) {
			IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
			if (sysObject != null) {
				D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
				result = dqlManager.getDetailWorkflowManager(sysObject.getChronicleId());
			}
		}
		return result;
	}

	/**
	 * Accepts a Date, or a time-typed IDfValue with a non-null date; anything else, including the
	 * empty strings placed in event maps, gives null, which callers treat as not a date.
	 */
	public Date getDate(final Object value) {
		if (value == null) {
			return null;
		} else {
			if (value instanceof Date) {
				return (Date) value;
			} else if (value instanceof IDfValue) {
				if ((((IDfValue) value).getDataType() == IDfValue.DF_TIME)) {
					final IDfValue dValue = (IDfValue) value;
					final IDfTime dfTime = dValue.asTime();
					if (!dfTime.isNullDate()) {
						return dfTime.getDate();
					}
				}
			}
		}
		// if we're here, then we couldn't determine the date
		// so return null
		return null;
	}

}
