/*
 * Builds the task details shown for an inbox task (a queue item): its subject, instructions, dates
 * and flags, the documents attached to its workflow, and the next activities it can be routed to.
 * Each public entry point loads the queue item through the context session, then goes to its
 * workitem and workflow, then to the D2 workflow tracker and its configuration, falling back to
 * plain packaged objects when there is no tracker. Attachment rows come from a DQL query run by
 * ContentBuilder with the user's column preferences, and are sorted with DoclistComparator. D2
 * REST requests and other requests take separate paths through getDetailContent and get
 * differently shaped results.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.D2ProtectParams;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.thumbnails.D2ThumbnailsService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeTimeUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.xml.sax.SAXException;

/**
 * Detail handler whose input id names a queue item. It declares no fields, so each call works only
 * from its arguments and the session and preferences held by the D2fsContext.
 */
public class WorkflowDetails extends AbstractDetail implements ID2Detail
{


    /**
     * Returns an empty DocItems when id is not an object id or does not load as an IDfQueueItem.
     * For non-REST requests the result holds the attachment rows from getDQL plus a
     * WorkflowDetails with subject, instructions, due date and warning flag. For D2 REST requests
     * the upper item carries the task's attributes and the items hold only the forward and reject
     * activity choices.
     */
    @Override
    public DocItems getDetailContent(D2fsContext d2fsContext, String id) throws DfException, D2fsException
    {
        // Each LOG.info below prints this watch, so the elapsed time of each step can be read from
        // the log.
        StopWatch stopWatch = new StopWatch(true);
        DocItems result = new DocItems();
        if (DfId.isObjectId(id))
        {
            IDfSession session = d2fsContext.getSession();
            IDfId objectId = new DfId(id);
            IDfPersistentObject persistentObject = d2fsContext.getSession().getObject(objectId);
            LOG.info("WorkflowService::getDetailContent after getObject {}", stopWatch);
            if ((persistentObject != null) && (persistentObject instanceof IDfQueueItem))
            {
                IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
                String sSubject = queueItem.getTaskName();
                String sInstructions = queueItem.getMessage();
                IDfTime dueDate = queueItem.getDueDate();
                ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
                D2DateFormat dateFormat = d2cPreferences.getD2DateFormat();
                // When the queue item has no due date, sDueDate stays empty and showWarning stays
                // false.
                String sDueDate = "";
                boolean showWarning = false;
                if ((dueDate != null) && (dueDate.getDate() != null))
                {
                    sDueDate = dateFormat.format(dueDate);
                    Date d = dueDate.getDate();
                    // toDays truncates toward zero. A due date 5 days 23 hours ahead gives 5 and
                    // shows the warning, while 6 days 1 hour ahead gives 6 and does not.
                    int diff = (int) TimeUnit.MILLISECONDS.toDays(d.getTime() - System.currentTimeMillis());
                    // The difference is counted in whole days, so this is true when the due date
                    // is at most five days away or already past.
                    if (diff <= 5) {
                        showWarning = true;
                    }
                }
                // These defaults (empty list, zero, nulls) remain whenever the branch below is
                // skipped or fails part way. The later steps test workitem, workflow, tracker,
                // config and sysObjects for null before relying on them.
                List<IDfId> masterObjectIds = new ArrayList<IDfId>();
                int iNbAttachments = 0;
                IDfWorkitem workitem = null;
                ID2WorkflowConfig config = null;
                List<IDfSysObject> sysObjects = null;
                IDfWorkflow workflow = null;
                ID2cWorkflowTracker tracker = null;
                String updatableListString = null;

                // Tasks with no router id, or of item type "automatic", take the event text as
                // subject and skip all workflow lookups, so workitem, tracker and config stay
                // null.
                if ((queueItem.getRouterId().isNull() == true) || (queueItem.getItemType().equals("automatic")))
                {
                    sSubject = queueItem.getEvent();
                }
                else
                {

                    try
                    {
                        try
                        {
                            // A missing workitem is tolerated. workitem stays null and the
                            // workflow is then loaded through the queue item's router id instead.
                            workitem = queueItem.getWorkitem();
                        }
                        catch (DfIdNotFoundException e)
                        {

                        }
                        workflow = (IDfWorkflow) session.getObject(
                                (workitem == null) ? queueItem.getRouterId() : workitem.getWorkflowId());
                        // getTrackerForWorkflow can return null. In that case no config,
                        // attachments or master ids are read, and the working-documents count is
                        // later taken from the packages.
                        tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
                        if (tracker != null)
                        {
                            // fetch(null) is called before any getter on the tracker, as in every
                            // other method here that obtains a tracker itself.
                            tracker.fetch(null);
                            config = tracker.getWorkflowConfig();

                            if (config != null)
                            {
                                // REST and non-REST requests pass a different second flag to
                                // getAttachments. The size of what comes back becomes
                                // iNbAttachments, which feeds the working-documents count and the
                                // master-highlight test.
                                if (D2RestUtils.isD2RestRequest(d2fsContext))
                                {
                                    sysObjects = tracker.getAttachments(true, false, workitem);
                                }
                                else
                                {
                                    sysObjects = tracker.getAttachments(true, true, workitem);
                                }
                                if (sysObjects != null) {
                                    iNbAttachments = sysObjects.size();
                                }
                                if (workitem != null)
                                {
                                    // The activity's configured label expressions, evaluated
                                    // against the attachments, replace the queue item's task name
                                    // and message. On the REST path an empty subject later falls
                                    // back to the task name.
                                    sSubject = config.getEvalLabelForActivity(workitem.getActivity().getObjectName(), "task_subject", sysObjects);
                                    sInstructions =
                                            config.getEvalLabelForActivity(workitem.getActivity().getObjectName(), "task_instructions", sysObjects);
                                }

                                // This block dereferences workitem, so it only runs when the
                                // workitem lookup above has succeeded.
                                if (D2RestUtils.isD2RestRequest(d2fsContext) && (workitem != null))
                                {
                                    XmlNode configActivity = config.getActivityNodeByName(workitem.getActivity().getObjectName());
                                    if ((configActivity != null) && (configActivity.hasAttribute("custom_alias_list")))
                                    {
                                        // The raw custom_alias_list string is kept and emitted
                                        // later as a repeating participants_modifiable attribute,
                                        // but only when it is non-empty.
                                        updatableListString = configActivity.getStringAttribute("custom_alias_list");
                                    }
                                }
                            }
                            if (!D2RestUtils.isD2RestRequest(d2fsContext))
                            {
                                // Master ids are only gathered for non-REST requests, because only
                                // that path styles master rows. Without a tracker the list stays
                                // empty.
                                masterObjectIds = tracker.getAttachmentMasterIds(workitem);
                            }
                        }
                    }
                    catch (DfException | SAXException e)
                    {
                        // Any DfException or SAXException here is logged, and the method carries
                        // on with whatever was set before the failure. For example, subject and
                        // instructions stay the task name and message if the config labels were
                        // not reached.
                        LOG.error("{}", e);
                    }
                }

                LOG.info("WorkflowService::getDetailContent after compute subject {}", stopWatch);


                // Non-REST branch: it builds the attachment list view and returns from inside this
                // block, so none of the REST attribute work below runs.
                if (!D2RestUtils.isD2RestRequest(d2fsContext))
                {
                    com.emc.d2fs.models.workflow_details.WorkflowDetails wfd = new com.emc.d2fs.models.workflow_details.WorkflowDetails();
                    wfd.getAttributes().add(AttributeUtils.createAttribute("task_subject", sSubject));
                    // protectParams is applied to the instructions only on this path. The REST
                    // output carries the instructions as computed above.
                    sInstructions = D2ProtectParams.protectParams(sInstructions);
                    wfd.getAttributes().add((AttributeUtils.createAttribute("task_instructions", sInstructions)));
                    wfd.getAttributes().add(AttributeUtils.createAttribute("task_due_date", sDueDate));
                    wfd.getAttributes().add(AttributeUtils.createAttribute("task_show_warning", showWarning));
                    result.setWorkflowDetails(wfd);
                    Set<String> listSelectedId = new TreeSet<String>();
                    List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "default"));
                    LOG.info("WorkflowService::getDetailContent after getColNames {}", stopWatch);


                    // getDQL reloads the queue item by id and queries its packaged objects, or its
                    // item id. The builder runs that query with the user's default column names
                    // and the show-version preference.
                    String dql = this.getDQL(d2fsContext, id);
                    ContentBuilder builder = new ContentBuilder();

                    result.getItems()
                            .addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId,
                                    d2cPreferences.isShowVersion(), null,null));
                    LOG.info("WorkflowService::getDetailContent after addAll {}", stopWatch);

                    List<String> masterObjectStringIds = new ArrayList<String>();

                    for (IDfId tmpId : masterObjectIds)
                    {
                        masterObjectStringIds.add(tmpId.getId());
                    }
                    // Masters are styled only when there is more than one row, at least one master
                    // id and a non-zero attachment count. For example, a task with a single
                    // attachment that is also the master stays unstyled. Matching compares
                    // IDfId.getId strings against Item.getId.
                    if ((result.getItems().size() > 1) && (masterObjectStringIds != null) && (masterObjectStringIds.size() > 0) && (iNbAttachments > 0))
                    {
                        for (Item item : result.getItems())
                        {
                            if (masterObjectStringIds.contains(item.getId()))
                            {
                                item.setStyle("master_document");
                            }
                        }
                    }

                    LOG.info("WorkflowService::getDetailContent after trying to bold the master {}", stopWatch);

                    // Sorting comes after styling, so each style stays on its item whatever order
                    // the default column preferences produce.
                    DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "default"), result.getItems());

                    LOG.info("WorkflowService::getDetailContent after sortDoclist {}", stopWatch);
                    return result;
                }

                Item queueItemResult = new Item();
                queueItemResult.setId(id);
                List<Attribute> attributes = queueItemResult.getAttributes();
                // An empty evaluated subject, for example a blank configured label, falls back to
                // the queue item's task name.
                if (StringUtil.isNullOrEmpty(sSubject))
                {
                    sSubject = queueItem.getTaskName();
                }
                attributes.add(AttributeUtils.createAttribute("task_subject", sSubject));
                attributes.add(AttributeUtils.createAttribute("task_instructions", sInstructions));
                if (updatableListString != null && !updatableListString.isEmpty())
                {
                    Attribute attr = AttributeUtils.createAttribute("participants_modifiable", updatableListString);
                    attr.setIsRepeating(true);
                    attributes.add(attr);
                }
                // The standard queue item attributes and the task category are added for every
                // REST queue item, whether or not a workitem was found.
                populateStandardAttributeListFromQueueItem(attributes, queueItem, dateFormat);
                setTaskCategoryId(attributes, queueItem, session);
                // The read or unread style comes from DfQueueItemEx.isFlagOn testing flag 1 of the
                // instruction page value.
                boolean readState = DfQueueItemEx.isFlagOn(1, queueItem.getInstructionPage());
                if (readState)
                {
                    queueItemResult.setStyle("read");
                }
                else
                {
                    queueItemResult.setStyle("unread");
                }

                // All workitem-dependent output is built only when the workitem was resolved.
                // Event-subject tasks and tasks whose workitem lookup failed get only the
                // standard, category and column attributes.
                if (workitem != null)
                {
                    ID2Workitem d2WorkItem = D2Workitem.getInstance(workitem);
                    populateWorkItemAttributes(attributes, d2WorkItem);
                    populateConfigAttributesForQueueItem(attributes, d2WorkItem, sysObjects, config);

                    IDfList forwardActivities = d2WorkItem.getForwardActivities();
                    IDfList rejectActivities = d2WorkItem.getRejectActivities();
                    // Activity choices are built only when at least one forward or reject activity
                    // exists and the workflow was loaded. Forward items are added before reject
                    // items.
                    if (forwardActivities.getCount() > 0 || rejectActivities.getCount() > 0)
                    {
                        if (workflow != null)
                        {
                            // The process is loaded from the workflow so that next-task labels can
                            // be computed against it.
                            IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
                            List<Item> forwardActivitiesItems = populateItemsFromActivityList(process, config, forwardActivities, sysObjects, "forward");
                            List<Item> rejectActivitiesItems = populateItemsFromActivityList(process, config, rejectActivities, sysObjects, "reject");
                            result.getItems().addAll(forwardActivitiesItems);
                            result.getItems().addAll(rejectActivitiesItems);
                        }
                        else
                        {
                            LOG.info("workflow is null");
                        }

                    }
                    // When tracker is null, getWorkflowDetails replaces iNbAttachments with the
                    // workitem's packaged-object count.
                    com.emc.d2fs.models.workflow_details.WorkflowDetails workflowDetails = getWorkflowDetails(d2fsContext, tracker, workitem,
                            iNbAttachments);
                    populateWorkflowAttributes(workflow, config, workflowDetails);
                    result.setWorkflowDetails(workflowDetails);
                    addDerivedAttributes(session, attributes, queueItem, d2WorkItem);
                }

                // This runs even without a workitem, but it returns at once when no attachments
                // were read, which is always the case when there is no tracker.
                setColumnPreferenceAttributes(d2fsContext, queueItemResult, d2cPreferences, sysObjects);

                result.setUpperItem(queueItemResult);

            }
        }


        return result;
    }

    /**
     * Builds the attachment query for a queue item id. The object must load as an IDfQueueItem,
     * and null is returned when getObject returns null. The id list always gets at least one
     * entry, using DfId.DF_NULLID when there is nothing real to list.
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException
    {
        String result = null;
        IDfId objectId = new DfId(id);
        IDfQueueItem queueItem = (IDfQueueItem) d2fsContext.getSession().getObject(objectId);
        if (queueItem != null)
        {
            DqlRepeatingValuesList listIds = new DqlRepeatingValuesList(true);
            if (queueItem.getRouterId().isNull() == false)
            {
                List perObjects = new ArrayList();
                try
                {
                    IDfWorkitem workitem = queueItem.getWorkitem();
                    perObjects = D2WorkflowUtils.getPackagedSysObjects(workitem);

                }
                catch (DfException e)
                {
                    listIds.add(DfId.DF_NULLID);
                }

                // Adding the null id keeps the id list non-empty when the workitem has no packaged
                // objects.
                if (perObjects.size() == 0)
                {
                    listIds.add(DfId.DF_NULLID);
                }

                for (int i = 0; i < perObjects.size(); i++)
                {
                    IDfPersistentObject perObj = (IDfPersistentObject) perObjects.get(i);
                    listIds.add(perObj.getObjectId());
                }
            }
            else
            {
                // Without a router id the queue item's own item id is listed, or the null id when
                // that is null too.
                if (queueItem.getItemId().isNull() == false)
                {
                    listIds.add(queueItem.getItemId());
                }
                else
                {
                    listIds.add(DfId.DF_NULLID);
                }
            }
            result = this.buildDql(d2fsContext, listIds);
        }
        return result;
    }

    /**
     * Combines the ids with a fixed list of system columns plus the DQL column names from the
     * user's default list preferences. getWorkflowAttachments builds the same column string, so a
     * change here should be made there as well.
     */
    private String buildDql(D2fsContext d2fsContext, DqlRepeatingValuesList listIds) throws D2fsException, DfException
    {
        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
        ID2cPreferences preferences = d2fsContext.getPreferences();
        return dqlManager.getDetailWorkflows(listIds, "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,"
                + "r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,"
                + "r_immutable_flag,r_frozen_flag,i_is_reference", preferences
                .getDQLColNames(getContextColPref(d2fsContext, "default"), IColTypes.LIST_DEFAULT_ATTRIBUTES));
    }

    /**
     * Returns one Node per master attachment of a task's workitem. Each node carries id, name,
     * relation count, thumbnail URL, icon and content type, in that order. The list is empty for
     * non-object ids, non-queue items, tasks with no router id or of type "automatic", workflows
     * without a tracker, or a DfException while reading the tracker. A D2fsException or
     * DfException while building nodes stops the loop, and the nodes already added are returned.
     */
    public List<Node> getTaskAttachments(D2fsContext d2fsContext, String id)
    {
        List<Node> result = new ArrayList<Node>();
        List<IDfId> masterObjectIds = new ArrayList<IDfId>();

        try
        {
            IDfSession session = d2fsContext.getSession();
            if (DfId.isObjectId(id))
            {
                IDfId objectId = new DfId(id);
                IDfPersistentObject persistentObject = session.getObject(objectId);

                if ((persistentObject != null) && (persistentObject instanceof IDfQueueItem))
                {
                    IDfQueueItem queueItem = (IDfQueueItem) persistentObject;

                    if ((queueItem.getRouterId().isNull() == true) || (queueItem.getItemType().equals("automatic")))
                    {
                        // Do nothing
                    }
                    else
                    {
                        try
                        {
                            IDfWorkitem workitem = queueItem.getWorkitem();
                            IDfWorkflow workflow = (IDfWorkflow) session.getObject(workitem.getWorkflowId());
                            ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
                            if (tracker != null)
                            {
                                tracker.fetch(null);
                                masterObjectIds = tracker.getAttachmentMasterIds(workitem);
                            }
                        }
                        catch (DfException e)
                        {
                            LOG.error("{}", e);
                        }
                    }
                }
            }

            // Relation counts and thumbnail URLs are gathered in two passes keyed by the id string
            // before any node is built. Each count runs a full Relations detail query for that
            // master.
            Map<String, Integer> relationsMap = new HashMap<String, Integer>();
            for (IDfId objectId : masterObjectIds)
            {

                int relations = getNumberOfRelation(d2fsContext, objectId);
                relationsMap.put(objectId.toString(), relations);
            }
            Map<String, String> thumbnailUrlMap = new HashMap<String, String>();
            for (IDfId objectId : masterObjectIds)
            {

                String thumbnailUrl = getThumbnailUrl(d2fsContext, objectId);
                if (thumbnailUrl == null) {
                    thumbnailUrl = "";
                }
                thumbnailUrlMap.put(objectId.toString(), thumbnailUrl);
            }

            for (IDfId objectId : masterObjectIds)
            {
                Node node = new Node();

                List<Attribute> attrs = new ArrayList<Attribute>();

                Attribute objId = AttributeUtils.createAttribute("r_object_id", objectId.toString());
                // The same object is fetched from the session separately for its name, its content
                // type and its icon.
                Attribute name = AttributeUtils.createAttribute("object_name", session.getObject(objectId).getString("object_name").toString());
                Attribute docType = AttributeUtils.createAttribute("a_content_type",
                        session.getObject(objectId).getString("a_content_type").toString());
                Attribute numberOfRelations = AttributeUtils.createAttribute("numberOfRelations", String.valueOf(relationsMap.get(objectId.toString())));
                // thumbnailUrlMap holds a non-null value for every master id, since null URLs were
                // replaced by "" above, so this lookup and toString cannot meet a null.
                Attribute thumbnailUrl = AttributeUtils.createAttribute("thumbnailUrl", thumbnailUrlMap.get(objectId.toString()).toString());

                IDfPersistentObject perObj = session.getObject(objectId);
                Attribute icon = AttributeUtils.createAttribute("icon", IconUtils.getIcon(perObj, false, null));

                attrs.add(objId);
                attrs.add(name);
                attrs.add(numberOfRelations);
                attrs.add(thumbnailUrl);
                attrs.add(icon);
                attrs.add(docType);

                node.getAttributes().addAll(attrs);
                result.add(node);

            }

        }

        catch (D2fsException e)
        {
        }
        catch (DfException e)
        {
        }

        return result;

    }

    /**
     * Counts the items the Relations detail handler returns for the object. The count is 0 when
     * that handler throws a D2fsException or DfException.
     */
    private int getNumberOfRelation(D2fsContext d2fsContext, IDfId id)
    {
        int result = 0;
        try
        {
            Relations detailsHandler = new Relations();
            DocItems docItems = detailsHandler.getDetailContent(d2fsContext, id.toString());
            result = docItems.getItems().size();
        }
        catch (D2fsException e)
        {// ignore
        }
        catch (DfException e)
        {// ignore
        }

        return result;
    }

    /**
     * Takes the first URL from the thumbnails service, or "" when the list is empty or any
     * exception is thrown.
     */
    private String getThumbnailUrl(D2fsContext d2fsContext, IDfId id)
    {
        List<String> tempListForUrls = new ArrayList<String>();
        String url = "";
        try
        {
            tempListForUrls.addAll(new D2ThumbnailsService().getThumbnailsUrls(d2fsContext, id.toString()));
            if (tempListForUrls.size() > 0)
            {
                url = tempListForUrls.get(0);
            }
        }
        catch (Exception e)
        {// ignore
        }

        return url;
    }

    /**
     * Lists a workflow's attachments as sorted DocItems, using the default column preferences plus
     * the columns REST requires. documentCategory "all" (any case) selects working and supporting
     * documents. Exactly "WORKING" or "SUPPORTING" selects one of them, and null or any other
     * value sets both flags false.
     */
    public DocItems getWorkflowAttachments(D2fsContext d2fsContext, IDfWorkflow workflow, IDfWorkitem workitem, String documentCategory) throws Exception
    {
        StopWatch stopWatch = new StopWatch(true);
        LOG.info("WorkflowDetails.getWorkflowAttachments started ", stopWatch);

        DocItems result = new DocItems();
        boolean includeSupportingDocuments = false;
        boolean includeWorkingDocuments;
        // For example, "ALL" sets both flags, while "working" in lower case sets neither, because
        // the other two checks use a case-sensitive equals.
        if ("all".equalsIgnoreCase(documentCategory))
        {
            includeWorkingDocuments = true;
            includeSupportingDocuments = true;
        }
        else
        {
            includeWorkingDocuments = (documentCategory != null && documentCategory.equals("WORKING"));
            includeSupportingDocuments = (documentCategory != null && documentCategory.equals("SUPPORTING"));
        }


        LOG.info("fetch user pref. " + stopWatch);
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "default"));
        LOG.info("user pref. fetched " + stopWatch);

        // The mandatory REST columns are appended to the preference list, so the rows carry them
        // even when the user's preferences omit them.
        listColNames = D2RestUtils.appendD2RestMandatoryColumns(d2fsContext, listColNames);
        LOG.info("list of columns fetched: " + " at " + stopWatch);

        for (String columnName : listColNames)
        {
            LOG.info(columnName);

        }


        LOG.info("fetching list of attachment Ids: " + stopWatch);

        // A null tracker is passed, so getCompleteListOfAttachmentIds looks up the workflow's
        // tracker itself.
        List<IDfId> listIds = getCompleteListOfAttachmentIds(workflow, workitem, null, d2fsContext.getSession(), includeWorkingDocuments,
                includeSupportingDocuments);

        LOG.info("fetched list of attachment Ids: " + stopWatch);


        // An empty id list skips the query entirely, and an empty DocItems is returned.
        if (listIds.size() > 0)
        {
            DqlRepeatingValuesList listOfIds = new DqlRepeatingValuesList(listIds, true);

            D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
            String dql = dqlManager.getDetailWorkflows(listOfIds,
                    "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,"
                            + "r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,"
                            + "r_immutable_flag,r_frozen_flag,i_is_reference", d2fsContext.getPreferences().getDQLColNames(
                            getContextColPref(d2fsContext, "default"), IColTypes.LIST_DEFAULT_ATTRIBUTES));

            LOG.info("DQL prepared: " + stopWatch + " DQL: " + dql);

            LOG.info("execute query and get all items: ", stopWatch);

            // Versions are not shown here regardless of the user's preference, and an empty
            // selection set is passed.
            result.getItems().addAll(
                    new ContentBuilder().getListItem(d2fsContext, dql, listColNames, new TreeSet<String>(), false,null,null));
            LOG.info("fetched all items: ", stopWatch);

            DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "default"), result.getItems());

            LOG.info("sorted all items: ", stopWatch);

        }
        LOG.info("WorkflowDetails.getWorkflowAttachments finished ", stopWatch);

        return result;
    }

    /**
     * Collects attachment ids for a workflow, using the given tracker or looking one up when it is
     * null. With a tracker, the tracker supplies the ids. Without one, only working documents are
     * found, taken from the packaged objects. Supporting documents from the workflow attachment
     * query are then appended in both cases, without removing ids already present.
     */
    public List<IDfId> getCompleteListOfAttachmentIds(IDfWorkflow workflow, IDfWorkitem workitem, ID2cWorkflowTracker tracker, IDfSession session,
            boolean includeWorkingDocuments, boolean includeSupportingDocuments) throws DfException
    {
        if (tracker == null)
        {
            tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        }
        List<IDfId> listIds = new ArrayList<IDfId>();
        if (tracker != null)
        {
            tracker.fetch(null);
            listIds = tracker.getAttachmentsIds(includeWorkingDocuments, includeSupportingDocuments, workitem);
        }
        else
        { // without a tracker, the packaged objects serve as working documents
            if (includeWorkingDocuments)
            {
                List<IDfSysObject> attachments = null;
                // The non-d2 attribute is set on D2WorkflowUtils before the packaged objects are
                // read.
                D2WorkflowUtils.setAttribute("non-d2", Boolean.TRUE);
                if (workitem != null)
                {
                    // The workitem's packages are used when a workitem is given; otherwise the
                    // packages of the whole workflow are used.
                    attachments = D2WorkflowUtils.getPackagedSysObjects(workitem);
                }
                else
                {
                    attachments = D2WorkflowUtils.getPackagedSysObjects(workflow);
                }
                if (attachments != null)
                {
                    for (IDfSysObject attachment : attachments)
                    {
                        listIds.add(attachment.getObjectId());
                    }
                }
            }


        }

        // This step is independent of the tracker branch, so with a tracker the query rows are
        // added after whatever getAttachmentsIds returned.
        if (includeSupportingDocuments)
        {
            IDfCollection collection = null;

            try
            {
                collection = getDocumentsAttachedToWorkflow(workflow, session);

                while (collection != null && collection.next())
                {
                    listIds.add(new DfId(collection.getString("r_object_id")));

                }
            }
            finally
            {
                // Closing in finally releases the collection even when next or getString throws.
                if (collection != null)
                {
                    collection.close();
                }
            }
        }

        // The result is a fresh copy, so modifying the returned list does not change listIds or
        // any list the tracker handed back.
        return new ArrayList<IDfId>(listIds);
    }

    /**
     * Runs a read query for the sysobjects listed as components in dmi_wf_attachment for this
     * workflow. The caller must close the returned collection.
     */
    private IDfCollection getDocumentsAttachedToWorkflow(IDfWorkflow workflow, IDfSession session) throws DfException
    {
        // The workflow id from IDfId.getId is embedded as a quoted DQL literal.
        String dql = "select r_object_id from dm_sysobject where r_object_id in ("
                + "select r_component_id from dmi_wf_attachment where r_workflow_id = '" + workflow.getObjectId().getId() + "')";

        IDfQuery query = new DfQuery();
        query.setDQL(dql);

        return query.execute(session, IDfQuery.DF_READ_QUERY);
    }

    /**
     * Appends fourteen attributes read directly from the queue item, in a fixed order. It is
     * static and uses no instance state, so other classes can call it with their own list.
     */
    public static void populateStandardAttributeListFromQueueItem(List<Attribute> attributes, IDfQueueItem queueItem, D2DateFormat d2DateFormat)
            throws DfException
    {
        attributes.add(AttributeUtils.createAttribute("assignee", queueItem.getName()));
        attributes.add(AttributeUtils.createAttribute("sent_by", queueItem.getSentBy()));

        // getDateSent and getDueDate must return an IDfTime. When the Date inside it is null,
        // createDateAttribute yields an empty value.
        attributes.add(createDateAttribute("date_sent", queueItem.getDateSent().getDate(), d2DateFormat));

        attributes.add(createDateAttribute("due_date", queueItem.getDueDate().getDate(), d2DateFormat));

        attributes.add(AttributeUtils.createAttribute("priority", queueItem.getPriority()));
        attributes.add(AttributeUtils.createAttribute("workitem_id", queueItem.getItemId().getId()));

        attributes.add(AttributeUtils.createAttribute("r_object_id", queueItem.getObjectId().getId()));
        attributes.add(AttributeUtils.createAttribute("task_name", queueItem.getTaskName()));
        attributes.add(AttributeUtils.createAttribute("supervisor_name", queueItem.getSupervisorName()));
        attributes.add(AttributeUtils.createAttribute("task_state", queueItem.getTaskState()));
        attributes.add(AttributeUtils.createAttribute("workflow_id", queueItem.getRouterId().getId()));
        attributes.add(AttributeUtils.createAttribute("dependency_type", queueItem.getDependencyType()));

        attributes.add(AttributeUtils.createAttribute("delete_flag", queueItem.isDeleteFlag()));
        attributes.add(AttributeUtils.createAttribute("dequeued_by", queueItem.getDequeuedBy()));
    }

    /**
     * Adds the attributes the task dialog needs to forward or reject: manual transition, sign-off,
     * intention, dialog, acquisition, property page, label, lifecycle, comment and lock settings.
     * Without a config, only the transition and workflow-level sign-off attributes are added.
     */
    private void populateConfigAttributesForQueueItem(List<Attribute> attributes, ID2Workitem workItem, List<IDfSysObject> sysObjects,
            ID2WorkflowConfig config) throws DfException
    {
        IDfActivity activity = workItem.getActivity();
        boolean isManualTransition = workItem.canSelectOutput();
        attributes.add(AttributeUtils.createAttribute("is_manual_transition", isManualTransition));
        if (isManualTransition)
        {
            // The maximum output count is only sent when the user picks transitions manually.
            attributes.add(AttributeUtils.createAttribute("maximum_allowed_transitions", activity.getTransitionMaxOutputCount()));
        }

        boolean signOffRequiredFromWFM = workItem.isSignOffRequired();
        // Workflow-level sign-off wins for both directions. For example, with a config, no
        // workflow sign-off, and a config that does not require sign-off for this activity,
        // neither signoff_required attribute is added at all.
        if (signOffRequiredFromWFM || config == null)
        {
            attributes.add(AttributeUtils.createAttribute("signoff_required_for_forward", signOffRequiredFromWFM));
            attributes.add(AttributeUtils.createAttribute("signoff_required_for_reject", signOffRequiredFromWFM));
        }

        if (config != null)
        {
            if (config.isSignOffRequired(activity.getObjectName()))
            {
                attributes.add(AttributeUtils.createAttribute("signoff_each_document", config.isSignOffRequiredEachDocument(activity.getObjectName())));
                if (!signOffRequiredFromWFM)
                {
                    attributes.add(AttributeUtils.createAttribute("signoff_required_for_forward", config.isSignOffRequiredForForward(activity.getObjectName())));
                    attributes.add(AttributeUtils.createAttribute("signoff_required_for_reject", config.isSignOffRequiredForReject(activity.getObjectName())));
                }
                // One dictionary name is sent for both forward and reject. The intention-required
                // flags are only added when that name is non-empty.
                String dictionaryNameForward = config.getStringActivityConfigOption(activity.getObjectName(), "intention_dictionary", "");
                attributes.add(AttributeUtils.createAttribute("intention_dictionary_forward", dictionaryNameForward));
                attributes.add(AttributeUtils.createAttribute("intention_dictionary_reject", dictionaryNameForward));
                if (!StringUtil.isNullOrEmpty(dictionaryNameForward))
                {
                    boolean intentionRequired = config.getActivityConfigOption(activity.getObjectName(), "mandatory_intention", false);
                    attributes.add(AttributeUtils.createAttribute("is_intention_required_for_forward", intentionRequired));
                    attributes.add(AttributeUtils.createAttribute("is_intention_required_for_reject", intentionRequired));
                }
            }
            // The remaining options default to false when the activity configuration does not set
            // them.
            boolean displayDialogBox = config.getActivityConfigOption(activity.getObjectName(), "display_dialog", false);
            attributes.add(AttributeUtils.createAttribute("always_display_dialog", displayDialogBox));

            boolean manualAcquisitionTask = config.getActivityConfigOption(activity.getObjectName(), "task_manual_acquisition", false);
            attributes.add(AttributeUtils.createAttribute("is_manual_acquisition_required", manualAcquisitionTask));

            attributes.add(AttributeUtils.createAttribute("property_page_forward", config.getForwardPropertyPageForActivity(activity.getObjectName())));
            attributes.add(AttributeUtils.createAttribute("property_page_reject", config.getRejectPropertyPageForActivity(activity.getObjectName())));

            String labelAccept = config.getEvalLabelForActivity(activity.getObjectName(), "task_accept_labels", sysObjects);
            String labelReject = config.getEvalLabelForActivity(activity.getObjectName(), "task_reject_labels", sysObjects);

            attributes.add(AttributeUtils.createAttribute("task_accept_label", labelAccept));
            attributes.add(AttributeUtils.createAttribute("task_reject_label", labelReject));

            boolean checkLCC = config.getActivityConfigOption(activity.getObjectName(), "check_lifecycle", false);
            attributes.add(AttributeUtils.createAttribute("check_lifecycle", checkLCC));

            boolean bCommentNeededForward = config.getActivityConfigOption(activity.getObjectName(), "mandatory_forward_comment", false);
            boolean bCommentNeededReject = config.getActivityConfigOption(activity.getObjectName(), "mandatory_reject_comment", false);
            attributes.add(AttributeUtils.createAttribute("mandatory_forward_comment", bCommentNeededForward));
            attributes.add(AttributeUtils.createAttribute("mandatory_reject_comment", bCommentNeededReject));

            boolean bCheckLockState = config.getActivityConfigOption(activity.getObjectName(), "check_lock", false);
            attributes.add(AttributeUtils.createAttribute("check_lock", bCheckLockState));
        }
    }

    /**
     * Adds the two workflow-level notes and supporting-files disable flags to the WorkflowDetails,
     * and does nothing when there is no config.
     */
    private void populateWorkflowAttributes(IDfWorkflow workflow, ID2WorkflowConfig config, com.emc.d2fs.models.workflow_details.WorkflowDetails workflowDetails)
            throws DfException
    {
        if (config == null)
        {
            return;
        }
        boolean isWorkflowSVNotesDisabled = config.getWorkflowSVBooleanConfigAttribute(workflow, config, "sv_disable_notes");
        boolean isWorkflowSVSupportingDocsDisabled = (config.getWorkflowSVBooleanConfigAttribute(workflow, config, "sv_disable_supporting_files"));

        workflowDetails.getAttributes().add(AttributeUtils.createAttribute("wf_sv_disable_notes", isWorkflowSVNotesDisabled));
        workflowDetails.getAttributes().add(AttributeUtils.createAttribute("wf_sv_disable_supporting_files", isWorkflowSVSupportingDocsDisabled));

    }

    private void populateWorkItemAttributes(List<Attribute> attributes, ID2Workitem d2WorkItem) throws DfException
    {
        attributes.add(AttributeUtils.createAttribute("is_delegable", d2WorkItem.isDelegatable()));
        attributes.add(AttributeUtils.createAttribute("is_repeatable", d2WorkItem.isRepeatable()));
    }

    /**
     * Turns each activity into an Item whose id is the activity's object id and whose type is the
     * given "forward" or "reject". The subject is the config's next-task label, or the activity
     * name when config is null.
     */
    private List<Item> populateItemsFromActivityList(IDfProcess process, ID2WorkflowConfig config, IDfList activities, List<IDfSysObject> sysObjects, String type)
            throws DfException
    {
        List<Item> items = new ArrayList<Item>();

        for (int i = 0; i < activities.getCount(); i++)
        {
            Item item = new Item();
            IDfActivity activity = (IDfActivity) activities.get(i);
            String activityLabel = (config == null) ? activity.getObjectName() : config.getNextTaskLabel(process, activity, sysObjects);
            item.setId(activity.getObjectId().getId());
            item.getAttributes().add(AttributeUtils.createAttribute("task_name", activity.getObjectName()));
            item.getAttributes().add(AttributeUtils.createAttribute("task_subject", activityLabel));
            item.setType(type);

            items.add(item);

        }
        return items;
    }

    /**
     * A null date gives an empty-string attribute instead of a time attribute. Otherwise the date
     * is formatted with getDateFormat(true) from the user's date format.
     */
    private static Attribute createDateAttribute(String attrName, Date dateValue, D2DateFormat d2DateFormat)
    {
        if (dateValue == null) { return AttributeUtils.createAttribute(attrName, ""); }

        return AttributeTimeUtils.createAttribute(attrName, dateValue, d2DateFormat.getDateFormat(true));
    }

    /**
     * Builds the WorkflowDetails with the working-documents count, plus the notes and
     * supporting-document counts when a tracker exists and the request asks for them.
     */
    private com.emc.d2fs.models.workflow_details.WorkflowDetails getWorkflowDetails(D2fsContext d2fsContext, ID2cWorkflowTracker tracker, IDfWorkitem workitem,
            int iNbAttachments) throws DfException, D2fsException
    {
        if (tracker == null)
        {
            // Without a tracker, the passed count is ignored, and the workitem's packaged-object
            // count is used instead.
            iNbAttachments = D2WorkflowUtils.getPackagedSysObjectsCount(workitem);
        }

        com.emc.d2fs.models.workflow_details.WorkflowDetails workflowDetails = new com.emc.d2fs.models.workflow_details.WorkflowDetails();

        // notes and supporting document counts are only sent when requested
        boolean includeNotesCount = (Boolean) d2fsContext.getParameterParser().getParameter("includeNotesCount");
        // Both parameters are unboxed from Boolean, so the parameter parser must return a value
        // for each of them.
        boolean includeSupportingDocsCount = (Boolean) d2fsContext.getParameterParser().getParameter("includeSupportingDocumentsCount");


        if (tracker != null)
        {
            if (includeNotesCount)
            {

                workflowDetails.getAttributes().add(AttributeUtils.createAttribute("wf_notes_count", tracker.getTrackerNoteCount()));

            }

            if (includeSupportingDocsCount)
            {

                // The supporting count is the tracker's supporting ids plus the rows of the
                // workflow attachment query.
                List<IDfId> listIds = getCompleteListOfAttachmentIds(tracker.getWorkflow(), workitem, tracker, d2fsContext.getSession(), false, true);
                workflowDetails.getAttributes().add(AttributeUtils.createAttribute("wf_supporting_documents_count", listIds.size()));

            }

        }

        workflowDetails.getAttributes().add(AttributeUtils.createAttribute("wf_working_documents_count", iNbAttachments));

        return workflowDetails;
    }

    /**
     * Marks a task as group-owned when the session finds a group with the assignee's name. For a
     * non-group task whose delete flag is set and whose state is "acquired" (any case), it adds
     * the workitem performer as delegated_to.
     */
    private void addDerivedAttributes(IDfSession session, List<Attribute> attributes, IDfQueueItem queueItem, ID2Workitem d2WorkItem) throws DfException
    {
        boolean isGroupTask = session.getGroup(queueItem.getName()) != null;
        attributes.add(AttributeUtils.createAttribute("is_group_owned", isGroupTask));
        if (!isGroupTask)
        {
            if (queueItem.isDeleteFlag() && queueItem.getTaskState().equalsIgnoreCase("acquired"))
            {

                attributes.add(AttributeUtils.createAttribute("delegated_to", d2WorkItem.getPerformerName()));
            }
        }
    }

    /**
     * Copies extra column values from the first attachment onto the REST queue item. These are the
     * inbox-task column preferences minus the default task-widget columns, so an attachment's
     * properties can appear as task columns.
     */
    @SuppressWarnings("unchecked")
    private void setColumnPreferenceAttributes(D2fsContext d2fsContext, Item result, ID2cPreferences d2cPreferences, List<IDfSysObject> sysObjects)
            throws DfException, D2fsException
    {
        if (sysObjects == null || sysObjects.isEmpty())
        {
            return;
        }

        List<String> queueItemAttributes = D2WorkflowUtils.getDefaultTasksWidgetColumnPreference();


        List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "node_inbox_tasks"));
        // removeAll is applied to the list returned by the preferences; when every preferred
        // column is a default task column, the method stops here.
        listColNames.removeAll(queueItemAttributes);

        if (listColNames.isEmpty())
        {
            return;
        }

        ContentBuilder builder = new ContentBuilder();

        // Only the first attachment supplies the values, whatever the number of attachments.
        IDfSysObject sysObject = sysObjects.get(0);

        Item itemRow = builder.getItem(d2fsContext, sysObject, listColNames);

        @SuppressWarnings("rawtypes")
        List newAttrList = itemRow.getAttributes();
        @SuppressWarnings("rawtypes")
        List existingAttrList = result.getAttributes();
        // The attachment's attributes are appended after the queue item's own attributes.
        existingAttrList.addAll(newAttrList);

    }


    /**
     * Looks up a task category by querying dm_relation for children of the queue item under either
     * of the two task folder relation names. The result is added as task_category_id.
     */
    private void setTaskCategoryId(List<Attribute> attributes, IDfQueueItem queueItem, IDfSession session) throws DfException
    {
        String dql = "select child_id as task_category_id from dm_relation where parent_id='" + queueItem.getObjectId().getId() + "' and relation_name in ('"
                + "D2_TASK_AUTO_FOLDER" + "', '" + "D2_TASK_USER_FOLDER" + "')";

        IDfQuery query = new DfQuery();
        query.setDQL(dql);

        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        String category = "";
        // Only the first matching row is used, and the category is an empty string when there is
        // no relation.
        if (col.next())
        {
            category = col.getString("task_category_id");
        }
        attributes.add(AttributeUtils.createAttribute("task_category_id", category));
        // The collection is closed once the attribute has been added.
        col.close();

    }

}
