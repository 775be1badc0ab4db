/*
 * Completes one workflow task, given as a queue item, in the forward or reject direction. process
 * first checks the operation and mode parameters. It then resolves the work item, workflow,
 * process and activity, and works out which sign-offs the work item and the per-activity workflow
 * configuration require. Next it narrows the output activities to those the request names,
 * optionally rewrites tracker aliases, performs sign-offs, appends the comment and completes the
 * work item. Audit entries and a followup node on the tracker are written only after completion
 * succeeds. checkForMissingDocumentsIfConfigured, auditWorkflowTracker and performSignOff are
 * helpers called only from process.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.workflow.D2InboxManager;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to process a queue item.
 */
public final class TaskProcess extends AbstractWorkflow implements ID2Workflow {

    /**
     * Request parameter names read through the context's ParameterParser; outside REST requests
     * next_task_id and signoff_id may carry several object IDs joined by the '¬' separator.
     */
    public static String PARAM_NEXT_TASK_ID = "next_task_id";
    public static String PARAM_OPERATION = "operation";
    public static String PARAM_MODE = "mode";
    public static String PARAM_SIGNOFF_LOGIN = "signoff_login";
    public static String PARAM_SIGNOFF_ID = "signoff_id";
    public static String PARAM_SIGNOFF_PASSWORD = "signoff_password";
    public static String PARAM_SIGNOFF_DOMAIN = "signoff_domain";
    public static String PARAM_SIGNOFF_INTENTION = "signoff_intention";
    public static String PARAM_SIGNOFF = "signoff";
    public static String PARAM_COMMENT = "comment";
    public static String PARAM_CONFIRM = "confirm";

    /**
     * The only accepted operations, compared case-insensitively; any other value makes process
     * return a failure root before the queue item is read.
     */
    public static String OPERATION_FORWARD = "forward";
    public static String OPERATION_REJECT = "reject";

    /**
     * The accepted modes; an empty mode is treated as dialog, which outside REST requires an
     * explicit next task unless the task has no outputs.
     */
    public static String MODE_DIRECT = "direct";
    public static String MODE_DIALOG = "dialog";
    public static String MODE_SIGNOFF_ONLY = "signoff_only";

    /**
     * Returns a success root when the context object is not a routed work item, a data root with a
     * result attribute when completion fails, and otherwise the success root after completing and
     * auditing the task. Validation failures are raised as exceptions before the work item is
     * completed.
     */
    @SuppressWarnings({"unchecked", "unused"})
    @Override
    public XmlNode process(D2fsContext context) throws Exception {
        // Default result; it is replaced only when workItem.complete throws.
        XmlNode xmlServiceOutput = XmlFactory.getRootSuccess();
        boolean bCanSelectOutput;
        boolean bIsSequence;
        boolean bNeedD2SignOff;
        boolean bNeedDCTMSignOff;
        boolean bIsEndTask;
        ID2Workitem workItem = null;
        IDfWorkflow workflow = null;
        IDfProcess process = null;
        IDfActivity activity = null;
        IDfQueueItem queueItem = null;
        IDfList outputForward = null;
        IDfList outputReject = null;
        List<IDfSysObject> workDocs = null;
        List<IDfSysObject> masterDocs;
        List<IDfId> packIDs;
        IDfSession session = context.getSession();
        // Any open transaction on the context is committed first, so the work done below is not
        // part of it.
        context.commitTransaction();
        LOG.trace("Transaction forced to commit.");

        ParameterParser parameterParser = context.getParameterParser();

        String sOperation = parameterParser.getStringParameter(PARAM_OPERATION, "");
        String sMode = parameterParser.getStringParameter(PARAM_MODE, "");
        // For example, operation=forward with no mode is handled as forward in dialog mode.
        if (sMode.length() == 0) {
            sMode = MODE_DIALOG;
        }

        // Rejects any operation/mode combination outside the two operations and three modes; for
        // example, operation=approve fails whatever the mode.
        if (!((sOperation.equalsIgnoreCase(OPERATION_REJECT) || sOperation.equalsIgnoreCase(OPERATION_FORWARD)) && (sMode
                .equalsIgnoreCase(MODE_DIRECT) || sMode.equalsIgnoreCase(MODE_DIALOG) || sMode.equalsIgnoreCase(
                MODE_SIGNOFF_ONLY)))) {
            return XmlFactory.getRootFailure();
        }

        String sComment = parameterParser.getStringParameter(PARAM_COMMENT, "");
        String sLogin = parameterParser.getStringParameter(PARAM_SIGNOFF_LOGIN, "");
        // The password arrives encrypted and is decrypted by the parser; it is re-encrypted only
        // for the SignOff call on REST requests.
        String sPassword = parameterParser.getDecryptParameter(PARAM_SIGNOFF_PASSWORD, "");
        boolean isSignedOk = parameterParser.getBooleanParameter(PARAM_SIGNOFF, false);
        // Maps an object ID, either the queue item's or a master document's, to its intention
        // text; it is consulted only for REST requests.
        Map<String, Object> signOffIntentions = parameterParser.getCustomParameterMapEntry(PARAM_SIGNOFF_INTENTION);
        String sSignoffIds = parameterParser.getStringParameter(PARAM_SIGNOFF_ID, "");
        List<String> listSingOffIds = new ArrayList<>();
        // Several sign-off IDs arrive joined by '¬'; a count above one later switches intention
        // handling and auditing to per-document mode.
        if (sSignoffIds != null && sSignoffIds.length() > 0) {
            listSingOffIds = StringUtil.split(sSignoffIds, "¬");
        }
        String sNextTaskID;
        // REST clients send the chosen next activities under next_activities, other clients under
        // next_task_id.
        if (D2RestUtils.isD2RestRequest(context)) {
            sNextTaskID = parameterParser.getStringParameter("next_activities", "");
        } else {
            sNextTaskID = parameterParser.getStringParameter(PARAM_NEXT_TASK_ID, "");
        }
        String sIntention;

        queueItem = (IDfQueueItem) context.getFirstObject();
        // For REST requests the task-level intention is the map entry keyed by the queue item's
        // own object ID, or empty when absent.
        if (D2RestUtils.isD2RestRequest(context)) {
            sIntention = signOffIntentions != null ? (String) signOffIntentions.getOrDefault(queueItem.getObjectId().getId(), "") : "";
        } else {
            sIntention = parameterParser.getStringParameter(PARAM_SIGNOFF_INTENTION, "");
        }

        // Only queue items with a router ID are processed; any other object falls through to a
        // plain success result with nothing changed.
        if (queueItem != null && !queueItem.getRouterId().isNull()) {
            try {
                workItem = D2Workitem.getInstance(queueItem);
                workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
                process = (IDfProcess) session.getObject(workflow.getProcessId());
                activity = workItem.getActivity();
                outputForward = workItem.getForwardActivities();
                outputReject = workItem.getRejectActivities();
            } catch (DfException e) {
                // Any repository error while resolving the work item, workflow, process or
                // activity is reported as an inconsistent task.
                D2fsExceptionManager.throwD2FailureException(context,"taskProcessErrorNotConsistent", null);
            }

            ID2WorkflowConfig config = null;
            // Without a tracker, config stays null, so D2 sign-off, alias updates and tracker
            // audits are all skipped; a tracker whose configuration cannot be found fails the
            // request.
            ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
            if (tracker != null) {
                config = tracker.getWorkflowConfig();
                if(config==null){
                	D2fsExceptionManager.throwD2FailureException(context,"taskProcessErrorMissingConfig",new String[]{tracker.getWorkflowConfigName()});
                }
            }

            // Two independent sign-off sources: the work item's own flag and the D2 configuration
            // keyed by activity name.
            bNeedDCTMSignOff = workItem.isSignOffRequired();
            bNeedD2SignOff = config != null && config.isSignOffRequired(activity.getObjectName());

            // Per-document sign-off applies only when D2 sign-off is required and the activity is
            // configured to sign each document.
            boolean signOffEachDocument = config != null && bNeedD2SignOff
                    && config.isSignOffRequiredEachDocument(activity.getObjectName());

            // Evaluated before the operation-specific narrowing below, so the mandatory-intention
            // rule follows the activity-level sign-off setting.
            boolean signOffIntentionRequired = bNeedD2SignOff && config.getActivityConfigOption(activity.getObjectName(), "mandatory_intention", false);

            // Narrows the D2 requirement to the chosen direction; for example, forward with
            // isSignOffRequiredForForward false clears it even if reject would still need it.
            if (bNeedD2SignOff) {
                if (sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
                    bNeedD2SignOff = config.isSignOffRequiredForForward(activity.getObjectName());
                } else if (sOperation.equalsIgnoreCase(OPERATION_REJECT)) {
                    bNeedD2SignOff = config.isSignOffRequiredForReject(activity.getObjectName());
                }
            }

            // On REST requests needing any sign-off, the sign-off login must match either the
            // session's login user or the user's login name; otherwise the request fails before
            // anything is changed.
            if (D2RestUtils.isD2RestRequest(context) && (bNeedD2SignOff || bNeedDCTMSignOff)) {
                if (!sLogin.equals(session.getLoginInfo().getUser()) && !sLogin.equals(
                        DfUserUtil.getUserLogin(session.getUser(null)))) {
                    throw new D2fsException("E_SIGN_OFF_NOT_SAME_LOGIN", "signoffNotSameLogin", D2fsException.TYPE.FAILURE, new Exception());
                }
            }

            // 1 = the performer may select the output, 9 = sequential performers
            bCanSelectOutput = activity.getTransitionType() == 1;
            bIsSequence = activity.getPerformerType() == 9;
            // Sequence number of this activity in the workflow, used later when adding the
            // followup entry.
            int iSeqNo = D2WorkflowUtils.getWorkflowSeqNo(workflow, activity);

            // Placeholder list, replaced by the forward or reject outputs of the work item.
            IDfList outputActivityList = new DfList();

            if (sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
                outputActivityList = outputForward;
            } else if (sOperation.equalsIgnoreCase(OPERATION_REJECT)) {
                outputActivityList = outputReject;
            }

            // A task with no forward and no reject outputs is treated as the end task.
            bIsEndTask = outputForward.getCount() == 0 && outputReject.getCount() == 0;

            // Non-REST dialog requests must name a next task unless this is the end task.
            if (!D2RestUtils.isD2RestRequest(context) && sMode.equals(MODE_DIALOG) && sNextTaskID.length() == 0 && !bIsEndTask) {
                throw new DfException("taskProcessNoOutputSelected");
            }
            // The list is narrowed in dialog mode, when the performer cannot choose outputs, or
            // whenever IDs were sent. Each requested ID must match an output activity's object ID,
            // or the request fails. For example, forward outputs [A, B] with request "B" leave
            // [B]. With no IDs the list becomes empty, and no output is set on the work item.
            if (sMode.equals(MODE_DIALOG) || !bCanSelectOutput || sNextTaskID.length() > 0) {
                List<String> lNextTaskIDs = new ArrayList<>();

                if (D2RestUtils.isD2RestRequest(context)) {
                    lNextTaskIDs = parameterParser.getListParameter("next_activities");
                } else if (sNextTaskID.length() > 0) {
                    lNextTaskIDs = StringUtil.split(sNextTaskID, "¬");
                }

                IDfList tmpList = new DfList();
                // Linear search of the candidate outputs by object ID; duplicate requested IDs
                // append the same activity twice.
                for (String sCheckId : lNextTaskIDs) {
                    int iIndex = -1;
                    for (int j = 0; j < outputActivityList.getCount(); j++) {
                        String sIDActivity = ((IDfActivity) outputActivityList.get(j)).getObjectId().getId();
                        if (sIDActivity.equals(sCheckId)) {
                            iIndex = j;
                            break;
                        }
                    }
                    if (iIndex < 0) {
                        // REST callers get a coded exception; other callers go through the
                        // exception manager.
                        if (D2RestUtils.isD2RestRequest(context)) {
                            throw new D2fsException("E_INVALID_NEXT_TASK_ID_PROVIDED", "taskProcessNoOutputSelected", D2fsException.TYPE.FAILURE, new Exception());
                        }
                        D2fsExceptionManager.throwD2FailureException(context,"taskProcessNoOutputSelected", null);
                    } else {
                        tmpList.append(outputActivityList.get(iIndex));
                    }
                }
                outputActivityList = tmpList;
            }

            // When a sequential-performer task is forwarded to itself, the chosen outputs are
            // cleared, so no explicit output is set on the work item.
            if (bIsSequence && outputActivityList != null && outputActivityList.getCount() > 0 && sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
                for (int j = 0; j < outputActivityList.getCount(); j++) {
                    IDfActivity outputAct = (IDfActivity) outputActivityList.get(j);
                    if (outputAct.getObjectId().equals(activity.getObjectId())) {
                        outputActivityList = new DfList();
                        break;
                    }
                }
            }

            // The client must confirm the sign-off flag whenever either source requires a
            // sign-off; this check runs before documents are read or changed.
            if ((bNeedDCTMSignOff || bNeedD2SignOff) && !isSignedOk) {
                D2fsExceptionManager.throwD2FailureException(context,"taskProcessSignoffRequired",null);
            }
            // Packaged objects feed the label evaluation and the missing-document check; master
            // attachments are null without a tracker and receive the document-level audits.
            workDocs = workItem.getPackagedSysObjects();
            masterDocs = tracker != null ? tracker.getAttachmentMasters(null) : null;
            packIDs = workItem.getPackIDs();

            // The missing-document check runs only for tracked workflows that have a
            // configuration.
            if (tracker != null && config != null) {
                checkForMissingDocumentsIfConfigured(context, workItem, workDocs);
            }
            // we update the aliases
            if (tracker != null && !D2RestUtils.isD2RestRequest(context)) {
                // Only for non-REST requests: the tracker is re-fetched before its aliases change.
                // Each custom alias of the activity takes its new value from a request parameter
                // named after the alias.
                tracker.fetch(null);
                List<D2WorkflowAliasValue> listAliasToUpdate = new ArrayList<>();
                List<String> performers = new ArrayList<>();

                if (config != null) {
                    performers = config.getCustomAliasNamesForActivity(activity.getObjectName());
                }
                for (int i = 0; i < performers.size(); i++) {
                    String sPerformer = performers.get(i);
                    String sNewValue = parameterParser.getStringParameter(sPerformer, "");
                    // config is non-null here, because performers stays empty without a
                    // configuration.
                    String sTypeInput = config.getAliasTypeForPerformer(sPerformer);
                    Collection<String> cNewValues = new ArrayList<>();
                    if (sTypeInput.equals(D2WorkflowAliasValue.INPUT_TYPE_SINGLE)) {
                        // Single-type alias values are split on '¬'; for example, "u1¬u2" gives
                        // [u1, u2].
                        cNewValues = StringUtil.split(sNewValue, "¬");
                    } else {
                        if (sNewValue != null && sNewValue.length() > 0) {
                            // List-type values are expanded through computeUserNamesInGroups; an
                            // empty value leaves an empty collection.
                            cNewValues = DfUserUtil.computeUserNamesInGroups(session, StringUtil.split(sNewValue, "¬"));
                        }
                    }
                    D2WorkflowAliasValue alias = tracker.getTrackerAlias(sPerformer);
                    if (alias == null) {
                        alias = new D2WorkflowAliasValue(sPerformer, cNewValues, sTypeInput);
                    } else {
                        // An existing single-value alias stores the raw request string, while a
                        // list alias stores the computed collection.
                        if (alias.isSingleValue()) {
                            alias.setValue(sNewValue);
                        } else if (alias.isListValue()) {
                            alias.setValue(cNewValues);
                        }
                    }
                    listAliasToUpdate.add(alias);
                }

                // Aliases are saved on the tracker and then pushed to the workflow alias set only
                // when at least one alias was processed.
                if (listAliasToUpdate.size() > 0) {
                    tracker.updateTrackerAliases(listAliasToUpdate);
                    tracker.save();
                    tracker.updateWorkflowAliasSet();
                }
            }

            // The output settings must reach the work item before complete is called, because
            // complete follows them.
            workItem.setCanSelectOutput(bCanSelectOutput);
            if (outputActivityList.getCount() > 0) {
                workItem.setOutputByActivities(outputActivityList);
            }

            // The "from" label is the task subject when there is no config, or when the subject is
            // non-empty, has no $value( placeholder and the computed attribute says the subject
            // was computed. Otherwise the configured task_subject label is evaluated, and the
            // activity name is the last fallback.
            String contentType = queueItem.getString(D2InboxManager.ATTR_COMPUTED);
            String subject = queueItem.getTaskSubject();
            String sLabelFrom;
            if (config == null || !(subject == null || subject.equalsIgnoreCase("") || subject.contains("$value(")) && contentType
                    .equalsIgnoreCase(D2InboxManager.ATTR_COMPUTED_VALUE)) {
                sLabelFrom = subject;
            } else {
                sLabelFrom = config.getEvalLabelForActivity(activity.getObjectName(), "task_subject", workDocs);
            }
            if (sLabelFrom == null || sLabelFrom.length() == 0) {
                sLabelFrom = activity.getObjectName();
            }

            // Work-item sign-off intention for REST per-document mode joins the map's values with
            // commas; for example, {d1: Approve, d2: Review} gives "Approve,Review" in map
            // iteration order.
            if (bNeedDCTMSignOff) {
                String intention;

                if (D2RestUtils.isD2RestRequest(context)) {
                    if (signOffEachDocument && signOffIntentions != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        Iterator<Map.Entry<String, Object>> iterator = signOffIntentions.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Object> entry = iterator.next();
                            stringBuilder.append(entry.getValue()).append(",");
                        }
                        // Drops the trailing comma; an empty map yields an empty intention.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        intention = stringBuilder.toString();
                    } else {
                        intention = sIntention;
                    }
                } else {
                    // Non-REST requests with several sign-off IDs turn '¬'-joined intentions into
                    // a comma list; for example, "A¬B" becomes "A,B".
                    if (listSingOffIds.size() > 1) {
                        intention = StringUtil.replaceAll(sIntention, "¬", ",");
                    } else {
                        intention = sIntention;
                    }
                }
                workItem.signoff(null, sLogin, sPassword, intention);
            }
            // REST D2 sign-off either signs each master document with its own intention from the
            // map, or runs SignOff on the queue item with the task intention. Either way, a
            // required intention that is empty fails the request.
            if (D2RestUtils.isD2RestRequest(context) && (bNeedD2SignOff || bNeedDCTMSignOff)) {
                if (signOffEachDocument && masterDocs != null) {
                    Iterator<IDfSysObject> iterator = masterDocs.iterator();
                    while (iterator.hasNext()) {
                        IDfSysObject masterDoc = iterator.next();
                        String sIntentionForDoc = signOffIntentions != null ?
                                (String) signOffIntentions.getOrDefault(masterDoc.getObjectId().getId(), "") :
                                "";
                        if (StringUtil.isNullOrEmpty(sIntentionForDoc) && signOffIntentionRequired) {
                            throw new D2fsException("E_MISSING_MANDATORY_INTENTION", "taskProcessSignoffFailed", D2fsException.TYPE.FAILURE, new Exception());
                        }

                        performSignOff(masterDoc,sLogin,sPassword,sIntentionForDoc);
                    }
                } else {
                    // The D2FS_SIGN_OFF_PASSWORD_ENCRYPTED parameter is set to false just before
                    // the password, re-encrypted with XORCrypto, is handed to SignOff.
                    context.getParameterParser().setParameter(D2fsRestConstants.D2FS_SIGN_OFF_PASSWORD_ENCRYPTED, false);
                    if (StringUtil.isNullOrEmpty(sIntention) && signOffIntentionRequired) {
                        throw new D2fsException("E_MISSING_MANDATORY_INTENTION", "taskProcessSignoffFailed", D2fsException.TYPE.FAILURE, new Exception());
                    }
                    new SignOff().process(context, queueItem.getObjectId(), sLogin, XORCrypto.encrypt(sPassword, "C6"), null, sIntention);
                }
            }

            // The comment becomes a note on every package of the work item unless it is a pseudo
            // work item.
            if (sComment.length() > 0 && !workItem.isPseudo()) {
                for (IDfId packID : packIDs) {
                    workItem.getPackage(packID).appendNote(sComment, true);
                }
            }
            try {
                // A completion failure is returned as a data root carrying the localized message
                // instead of being thrown, and every audit below is skipped.
                workItem.complete(queueItem);
            } catch (DfException de) {
                xmlServiceOutput = XmlFactory.getRootData();
                xmlServiceOutput.setAttribute("result", de.getLocalizedMessage());
                return xmlServiceOutput;
            }

            // In per-document mode each master document gets its own sign-off audit on the
            // document and on the tracker. A REST intention comes from the map; otherwise the i-th
            // '¬' item is used, falling back to the first. For example, "A¬B" over three documents
            // gives A, B, A.
            if (listSingOffIds.size() > 1 || signOffEachDocument) {
                if (bNeedDCTMSignOff || bNeedD2SignOff) {
                    //workflow signatures
                    List<String> listIntentions = StringUtil.split(sIntention, "¬");
                    if (masterDocs != null) {
                        for (int i = 0; i < masterDocs.size(); i++) {
                            IDfSysObject sysObject = masterDocs.get(i);
                            String sIntentionForDoc;
                            if (D2RestUtils.isD2RestRequest(context)) {
                                sIntentionForDoc = signOffIntentions != null ? (String) signOffIntentions.getOrDefault(sysObject.getObjectId().getId(), "") : "";
                            } else {
                                if (i < listIntentions.size()) {
                                    sIntentionForDoc = listIntentions.get(i);
                                } else {
                                    sIntentionForDoc = listIntentions.get(0);
                                }
                            }
                            String auditInfoAddon = "";
                            if (config != null) {
                                // The configured audit addon is computed per document and
                                // activity; it stays empty without a config.
                                auditInfoAddon = config.getAuditInfoAddon(activity.getObjectName(), sysObject);
                            }
                            D2AuditConfig.applyWithWorkflowId(sysObject, "d2_workflow_signoff", sLabelFrom, sIntentionForDoc, auditInfoAddon, null, null,
                                    workflow.getObjectId());
                            DfAuditTrailEx.create(tracker, "d2_workflow_signoff", sLabelFrom, sIntentionForDoc, sysObject.getObjectName(), auditInfoAddon,
                                    null, null, activity.getObjectName(), workflow.getObjectId());
                        }
                    }
                }
            } else if (bNeedDCTMSignOff || bNeedD2SignOff) {
                // A single sign-off applies the same task intention to every master document, then
                // writes one tracker audit entry.
                if (masterDocs != null) {
                    Iterator<IDfSysObject> iterator = masterDocs.iterator();
                    while (iterator.hasNext()) {
                        IDfSysObject masterDoc = iterator.next();
                        String auditInfoAddon = "";
                        if (config != null) {
                            auditInfoAddon = config.getAuditInfoAddon(activity.getObjectName(), masterDoc);
                        }
                        D2AuditConfig.applyWithWorkflowId(masterDoc, "d2_workflow_signoff", sLabelFrom, sIntention, auditInfoAddon, null, null,
                                workflow.getObjectId());
                    }
                }

                //workflow signatures
                if (tracker != null) {
                    DfAuditTrailEx.create(tracker, "d2_workflow_signoff", sLabelFrom, sIntention, null, null, null, null, activity.getObjectName(),
                            workflow.getObjectId());
                }
            }

            // Tracker bookkeeping: a note for the comment, a followup node for this activity, then
            // forward or reject audits per target activity.
            if (tracker != null && config != null) {
                if (sComment.length() > 0) {
                    tracker.addTrackerNote(new DfTime(), session.getLoginUserName(), sComment, activity.getObjectName());
                    tracker.save();
                }

                // audit_response, default true, controls only the document-level forward/reject
                // audits; tracker audits are always written.
                boolean bAuditResponse = config.getActivityConfigOption(activity.getObjectName(), "audit_response", true);
                XmlNode xmlActFrom = tracker.addActivityFollowup(new DfTime(), session.getLoginUserName(), activity.getObjectName(), iSeqNo);
                // The followup node records the from-label and, when a sign-off was required, the
                // confirmed flag and any non-empty intention.
                if (xmlActFrom != null) {
                    if (sLabelFrom != null && sLabelFrom.length() > 0) {
                        xmlActFrom.setAttribute("label", sLabelFrom);
                    }
                    if (bNeedDCTMSignOff || bNeedD2SignOff) {
                        xmlActFrom.setAttribute("signoff", isSignedOk);
                        if (sIntention != null && sIntention.length() > 0) {
                            xmlActFrom.setAttribute("intention", sIntention);
                        }
                    }
                }

                // When the chosen outputs ended up empty, as after the sequential self-loop,
                // auditing falls back to every output of the chosen direction.
                if (outputActivityList == null || outputActivityList.getCount() == 0) {
                    if (sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
                        outputActivityList = outputForward;
                    } else if (sOperation.equalsIgnoreCase(OPERATION_REJECT)) {
                        outputActivityList = outputReject;
                    }
                }

                if (outputActivityList != null && outputActivityList.getCount() > 0) {
                    for (int iAct = 0; iAct < outputActivityList.getCount(); iAct++) {
                        IDfActivity actAudit = (IDfActivity) outputActivityList.get(iAct);
                        // The target label comes from the configuration, with the activity name as
                        // fallback.
                        String sLabelTo = config.getNextTaskLabel(process, actAudit, workDocs);// Audit the WF action
                        if (sLabelTo == null || sLabelTo.length() == 0) {
                            sLabelTo = actAudit.getObjectName();
                        }

                        if (bAuditResponse && masterDocs != null) {
                            for (IDfPersistentObject perObj : masterDocs) {
                                if (sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
                                    D2AuditConfig.apply(perObj, "d2_workflow_forwarded_task", sLabelFrom, sLabelTo, sComment, null, null);
                                } else if (sOperation.equalsIgnoreCase(OPERATION_REJECT)) {
                                    D2AuditConfig.apply(perObj, "d2_workflow_rejected_task", sLabelFrom, sLabelTo, sComment, null, null);
                                }
                            }
                        }

                        auditWorkflowTracker(sOperation, sComment, activity, tracker, sLabelFrom, sLabelTo);
                        if (xmlActFrom != null) {
                            String actToId = actAudit.getObjectName();
                            // One child activity node per target, identified by the target
                            // activity's name rather than its object ID.
                            XmlNode xmlActTo = xmlActFrom.appendChildNode("activity");
                            xmlActTo.setAttribute("id", actToId);
                            xmlActTo.setAttribute("operation", sOperation);
                            if (sLabelTo != null && sLabelTo.length() > 0) {
                                xmlActTo.setAttribute("label", sLabelTo);
                            }
                            if (sComment != null && sComment.length() > 0) {
                                xmlActTo.setAttribute("comment", sComment);
                            }
                        }
                    }
                } else {
                    //We still have to Audit the Task Forward or Reject !! (END TASK)
                    String sLabelTo = "";
                    if (bAuditResponse && masterDocs != null) {
                        for (IDfPersistentObject perObj : masterDocs) {
                            if (sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
                                D2AuditConfig.apply(perObj, "d2_workflow_forwarded_task", sLabelFrom, sLabelTo, sComment, null, null);
                            }
                            if (sOperation.equalsIgnoreCase(OPERATION_REJECT)) {
                                D2AuditConfig.apply(perObj, "d2_workflow_rejected_task", sLabelFrom, sLabelTo, sComment, null, null);
                            }
                        }
                    }
                    auditWorkflowTracker(sOperation, sComment, activity, tracker, sLabelFrom, sLabelTo);
                }
                // end_date is stamped and the tracker saved after every completed task of a
                // tracked, configured workflow, not only the last one.
                tracker.setTime("end_date", new DfTime());
                LOG.debug("Set current date time as ATTR_END_DATE for end_date attribute");
                tracker.save();
            }
            return xmlServiceOutput;
        } else {
            return XmlFactory.getRootSuccess();
        }
    }

    /**
     * A package is missing when the work item says so. When the missing-doc option is on, a count
     * mismatch between packaged objects seen in this session and the stored count also marks one
     * missing. The admin session then recounts: an equal count clears the flag and any error keeps
     * it. For example, 3 stored, 2 visible to the user and 3 to admin means nothing is missing.
     */
    private void checkForMissingDocumentsIfConfigured(D2fsContext context, ID2Workitem workItem, List<IDfSysObject> workDocs)
    throws DfException, D2FailureException, D2fsException {
        boolean isMissing = workItem.hasMissingPackage();
        boolean missingDocCheck = D2fsOptions.getInstance().isMissingDocCheck();
        LOG.debug(new StringBuilder("missingDocCheck - ").append(missingDocCheck).toString());
        if (!isMissing && missingDocCheck)
{
            //we obtained the list of sysobjects for workitem in current session
            int sysObjectCount = D2WorkflowUtils.getPackagedSysObjectsCount(workItem.getWorkitem());
            isMissing = workDocs.size() != sysObjectCount;
            if (isMissing) {
                try{
                    //we try the same using the admin session to detect inconsistent packages
                    final List<IDfSysObject> workDocsWithAdminSession = D2WorkflowUtils.getPackagedSysObjects(workItem.getWorkitem(),context.getAdminSession());
                    LOG.info(new StringBuilder("workDocsWithAdminSession size= ").append(workDocsWithAdminSession.size()).toString());
                    if(workDocsWithAdminSession.size() == sysObjectCount){
                        isMissing = false;
                    }
                }catch (Exception e){
                    isMissing = true;
                }
            }
        }
        LOG.debug(new StringBuilder("isMissing status after considering D2fsOptions- ").append(isMissing).toString());
        if (isMissing) {
            // REST callers get a coded exception; other callers go through the exception manager.
            if (D2RestUtils.isD2RestRequest(context)) {
                throw new D2fsException("E_TASK_PROCESS_MISSING_PACKAGE", "taskProcessMissingPackage", D2fsException.TYPE.FAILURE, new Exception());
            }
            D2fsExceptionManager.throwD2FailureException(context, "taskProcessMissingPackage", null);
        }
    }

    /**
     * Writes one tracker audit entry for a forward or reject; it does nothing for a null tracker
     * or any other operation.
     */
    private void auditWorkflowTracker(String sOperation, String sComment, IDfActivity activity, ID2cWorkflowTracker tracker, String sLabelFrom,
            String sLabelTo) throws DfException {
        if (sOperation.equalsIgnoreCase(OPERATION_FORWARD) && tracker != null) {
            DfAuditTrailEx.create(tracker, "d2_workflow_forwarded_task", sLabelFrom, sLabelTo, sComment, null, null, null, activity.getObjectName());
        } else if (sOperation.equalsIgnoreCase(OPERATION_REJECT) && tracker != null) {
            DfAuditTrailEx.create(tracker, "d2_workflow_rejected_task", sLabelFrom, sLabelTo, sComment, null, null, null, activity.getObjectName());
        }
    }
    
    /**
     * Every exception from the document sign-off, whatever its cause, is rethrown as
     * E_BAD_CREDENTIALS_ERROR with the badPasswordGiven message key.
     */
    private void performSignOff(IDfSysObject sysObject, String sLogin,String sPassword,String sIntention) throws D2fsException{
    	try{
    		sysObject.signoff(sLogin, sPassword, sIntention);
    	}catch (Exception e) {
			throw new D2fsException("E_BAD_CREDENTIALS_ERROR", "badPasswordGiven", D2fsException.TYPE.FAILURE, new Exception());
		}	
    	
    }
}
