/*
 * Builds the task performer dialog, where a workflow task is routed by choosing the next
 * performers, and validates its submission. buildDialog first finds a workflow tracker from the
 * context's first object, which may be a tracker or a queue item, or else from a tracker id
 * parameter. It then reads the tracker's workflow config and marks each performer alias in the
 * config dialog as enabled, required or disabled. It copies those alias widgets into the
 * "contentPerformers" node of the dialog file and seeds default values from the tracker's aliases
 * before DialogProcessor renders the result. For REST requests, an alias_input_list parameter
 * narrows which aliases are shown and filled. validDialog checks the dialog constraints and then
 * hands the request to UpdatePerformer.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowContentService;
import com.emc.d2fs.dctm.workflow.UpdatePerformer;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for Workflow Task Performer to provide: routing a workflow task to
 * select the next task performer(s)
 */

public class TaskPerformerDialog extends AbstractDialog implements ID2Dialog
{

    /**
     * Used only to log a DfException raised while isReadOnlyPerformer inspects workitems.
     */
    private final static Logger LOG = LoggerFactory.getLogger(TaskPerformerDialog.class.getName());

    /**
     * Build XML Custom Performer Dialog
     */
    @Override
    public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception
    {
        final IDfSession session = context.getSession();
        // Maps widget ids to initial values: "object_name" from the task subject or tracker name,
        // plus one entry per tracker alias.
        final Map<String, Object> defaultValues = new HashMap<>();

        IDfPersistentObject perObject = context.getFirstObject();
        IDfQueueItem          queueItem       = null;
        ID2cWorkflowTracker   workflowTracker = null;
        List<IDfSysObject>    listPackagedSysObjs = new ArrayList();
        IDfActivity           activity        = null;
        IDfProcess            process         = null;
        // Starts true and is cleared only on the queue-item path, so aliases are checked against
        // running work only when the dialog was opened on a tracker.
        boolean               needReadOnlyCheck = true;

        // Read up front, but used only when the first object is neither a tracker nor a queue
        // item.
        final IDfId assemblyId = context.getParameterParser().getIdParameter(D2WorkflowContentService.WORKFLOW_TRACKER_ID,
                true);

        // Three entry routes: a tracker object, a queue item, or a tracker id parameter; anything
        // else fails with the "taskFailed" key.
        if (perObject instanceof ID2cWorkflowTracker)
        {
            workflowTracker = (ID2cWorkflowTracker)perObject;
            listPackagedSysObjs = workflowTracker.getAttachments(null);
        }
        else if (perObject instanceof IDfQueueItem)
        {
            queueItem = (IDfQueueItem)perObject;
            // A queue item whose router id is null is rejected before any workitem lookup.
            if (queueItem.getRouterId().isNull())
            {
                throw new DfException("taskFailed");
            }
            final ID2Workitem workItem = D2Workitem.getInstance(queueItem);
            listPackagedSysObjs = workItem.getPackagedSysObjects();
            workflowTracker = workItem.getWorkflowTracker();
            // Activity is set only on this path, and a non-null activity later selects the
            // per-activity alias options instead of all performer aliases.
            activity        = workItem.getActivity();
            needReadOnlyCheck = false;
        }
        else if (!assemblyId.isNull())
        {
            // The id must resolve to a tracker; any other object type is rejected.
            perObject = session.getObject(assemblyId);
            if (!(perObject instanceof ID2cWorkflowTracker))
            {
                throw new DfException("taskFailed");
            }
            workflowTracker = (ID2cWorkflowTracker) perObject;
            listPackagedSysObjs = workflowTracker.getAttachments(null);
        }
        else
        {
            throw new DfException("taskFailed");
        }

        // default value if queue item
        if (queueItem!=null)
        {
            // For a queue item, the task subject takes precedence over the tracker's object name
            // as the default "object_name".
            defaultValues.put("object_name", queueItem.getTaskSubject());
        }
        else
        if (workflowTracker!=null)
        {
            defaultValues.put("object_name", workflowTracker.getObjectName());
        }

        final MultiResourceBundle labelsBundle = context.getDialogBundle();
        final URL xmlDialogUrl = context.getXmlDialogFile();
        final XmlNode xmlWorkflowDialog = XmlUtil.loadFromURL(xmlDialogUrl).getRootXmlNode();

        // Still null when the queue item's workitem has no tracker; everything below reads the
        // tracker's config, so it stops here.
        if (workflowTracker == null)
        {
            throw new DfException("taskFailed");
        }

        // Set the workflow config name on the dialog for REST requests.
        if (D2RestUtils.isD2RestRequest(context) && xmlWorkflowDialog != null && workflowTracker != null)
        {
            // Tells REST clients which workflow config the dialog was built from.
            xmlWorkflowDialog.setAttribute(
                    "d2_workflow_config", workflowTracker.getString("workflow_config_name"));
        }

        // read the workflow configuration
        final ID2WorkflowConfig config    = workflowTracker.getWorkflowConfig();
        process                           = workflowTracker.getWorkflowTemplate();
        final XmlNode           xmlConfigDialog = config.getXmlForDialog();
        final String sWidth  = config.getDialogWidth();
        final String sHeight = config.getDialogHeight();

        // update size of the performer dialog
        if (sWidth != null && sWidth.length() > 0)
        {
            // Width and height from the config replace the dialog file's values only when they are
            // non-empty.
            xmlWorkflowDialog.setAttribute("width", sWidth);
        }
        if (sHeight != null && sHeight.length() > 0)
        {
            xmlWorkflowDialog.setAttribute("height", sHeight);
        }
        // get the alias input list
        String userInputAliasName = context.getParameterParser().getStringParameter("alias_input_list", null);
        // The parameter is split on the same separator used for the config lists; null when absent
        // or empty, which turns off all REST alias filtering below.
        List<String> aliasInputList = userInputAliasName != null && !userInputAliasName.isEmpty()? StringUtil.split(userInputAliasName, "\u00ac") : null;

        // content performers node
        final XmlNode contentPerformerNode = xmlWorkflowDialog.getFirstXmlNodeByAttributeDescent("id",
                "contentPerformers");

        // check parameter
        if (activity != null && config.getActivityNodeByName(activity.getObjectName()) == null)
        {
            throw new DfException("taskFailed");
        }

        // Aliases the user may edit: with an activity, the activity's custom_alias_list (left
        // empty if the option is unset); without one, every performer alias of the config.
        List listAlias = new ArrayList();
        // Aliases required for the activity
        List listRequired = new ArrayList();
        // Alias/Performers which are required only in case of Forward/Reject
        List requiredOnFrwdAliasList = new ArrayList();
        List requiredOnRejectAliasList = new ArrayList();
        // Defaults to "", which matches neither "Forward" nor "Reject", so the action-specific
        // required lists have no effect unless the parameter is sent.
        String taskAction = context.getParameterParser().getStringParameter("task_action", "");
        if (activity != null)
        {
            String customAliases = config.getStringActivityConfigOption(activity.getObjectName(), "custom_alias_list", "");
            if (customAliases.length() > 0)
            {
                listAlias = StringUtil.split(customAliases, "\u00ac");
            }

            // Required alias for the activity.
            String requiredAliases = config.getStringActivityConfigOption(activity.getObjectName(), "required_alias_list", "");
            if (requiredAliases.length() > 0)
            {
                listRequired = StringUtil.split(requiredAliases, "\u00ac");
            }

            // The forward- and reject-only required lists are read only for REST requests and only
            // from the activity's config node attributes.
            if (D2RestUtils.isD2RestRequest(context))
            {
                XmlNode configActivity = config.getActivityNodeByName(activity.getObjectName());
                if (configActivity != null)
                {
                    // Get the list of aliases which are required only in case of forward
                    if (configActivity.hasAttribute("requiredOnForward_alias_list"))
                    {
                        String requiredOnForwardListString = configActivity.getStringAttribute("requiredOnForward_alias_list");
                        if (requiredOnForwardListString.length() > 0)
                        {
                            requiredOnFrwdAliasList = StringUtil.split(requiredOnForwardListString, "\u00ac");
                        }
                    }

                    // Get the list of aliases which are required only in case of reject
                    if (configActivity.hasAttribute("requiredOnReject_alias_list"))
                    {
                        String requiredOnRejectListString = configActivity.getStringAttribute("requiredOnReject_alias_list");
                        if (requiredOnRejectListString.length() > 0)
                        {
                            requiredOnRejectAliasList = StringUtil.split(requiredOnRejectListString, "\u00ac");
                        }
                    }
                }
            }
        }
        else
        {
            listAlias = config.getPerformerAliasNames();
        }

        // An empty editable list skips the per-alias loop and disables the whole contentPerformers
        // node instead.
        if (listAlias.size() > 0)
        {
            List<String> listAllPerformers = config.getPerformerAliasNames();

            // For REST with an input list, only aliases named in that list get their enabled and
            // required flags set.
            if (D2RestUtils.isD2RestRequest(context) && aliasInputList !=null && aliasInputList.size() > 0)
            {
                List<String> filteredListAllPerformers = new ArrayList();
                for (Object aliasName: listAllPerformers)
                {
                    if (aliasInputList.contains(aliasName.toString()))
                    {
                        filteredListAllPerformers.add(aliasName.toString());
                    }
                }
                listAllPerformers = filteredListAllPerformers;
            }

            // List of performers is needed only for determining the enable/disable status
            for (int i = 0; (listAllPerformers != null) && i < listAllPerformers.size(); i++)
            {
                final String sAliasName = listAllPerformers.get(i);
                // The && short-circuit skips the workitem scan entirely on the queue-item path.
                boolean readOnly = needReadOnlyCheck  && isReadOnlyPerformer(workflowTracker.getWorkflow(), sAliasName);
                D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "autoselect_single", "false");
                if (listAlias.contains(sAliasName) && !readOnly)
                {
                    D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "true");

                    if (listRequired.contains(sAliasName))
                    {
                        // For REST D2 we have a dynamic required field, based on custom condition
                        if (D2RestUtils.isD2RestRequest(context))
                        {
                            D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_required", "true");
                        }
                        else
                        {
                            D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "required", "true");
                        }
                    }

                    // Check if the alias is required for Forward or Reject action
                    if (D2RestUtils.isD2RestRequest(context)
                            && ((requiredOnFrwdAliasList.contains(sAliasName) && "Forward".equals(taskAction))
                            || (requiredOnRejectAliasList.contains(sAliasName) && "Reject".equals(taskAction))))
                    {
                        D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_required", "true");
                    }
                }
                else
                {
                    D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "false");
                }
            }
        }
        else
        {
        	contentPerformerNode.setAttribute("condition_enabled", false);
        }

        // Copies the config dialog's top-level widgets into contentPerformers. With a REST input
        // list, a child with an id is copied when that id is listed. A child without an id is
        // appended once for each of its own children whose id is listed.
        if (xmlConfigDialog.hasChildNodes())
        {
            List<XmlNode> childs = xmlConfigDialog.getChildNodes();
            for(int i=0; i<childs.size(); i++)
            {
                if (D2RestUtils.isD2RestRequest(context) && (aliasInputList !=null && aliasInputList.size() > 0))
                {
                    XmlNode childNode = childs.get(i);
                    if (childNode.hasAttribute("id"))
                    {
                        if (aliasInputList.contains(childNode.getAttribute("id")))
                        {
                            contentPerformerNode.appendXmlNode(childs.get(i));
                        }
                    }
                    else
                    {
                        if (childNode.hasChildNodes() && childNode.getChildNodes() !=null && childNode.getChildNodes().size() > 0)
                        {
                            for (XmlNode aliasXMLNode: childNode.getChildNodes())
                            {
                                if (aliasInputList.contains(aliasXMLNode.getAttribute("id")))
                                {
                                    contentPerformerNode.appendXmlNode(childs.get(i));
                                }
                            }
                        }
                    }
                }
                else
                {
                    contentPerformerNode.appendXmlNode(childs.get(i));
                }

            }
        }

        // get a list of alias of the workflow and update the default value for
        // each alias to its
        // value
        List listAliases = workflowTracker.getTrackerAliases();
        if (D2RestUtils.isD2RestRequest(context) && (aliasInputList !=null && aliasInputList.size() > 0))
        {
            List<D2WorkflowAliasValue> filteredListAliases = new ArrayList<>();
            for(Object alias: listAliases)
            {
                D2WorkflowAliasValue aliasValue = (D2WorkflowAliasValue) alias;
                if (aliasInputList.contains(aliasValue.getName()))
                {
                    filteredListAliases.add(aliasValue);
                }
            }
            listAliases = filteredListAliases;
        }
        for (int i = 0; i < listAliases.size(); i++)
        {
            final D2WorkflowAliasValue aliasValue = (D2WorkflowAliasValue) listAliases.get(i);
            // Clears the alias widget's value attribute, so the tracker's value arrives only
            // through defaultValues.
            D2WorkflowConfig.updateDialog(xmlWorkflowDialog, aliasValue.getName(), "value", "");

            // A single-valued alias with a non-null value stores that value, and every other alias
            // stores its list of values.
            if (aliasValue.isSingleValue() && aliasValue.getSingleValue() != null)
            {
                defaultValues.put(aliasValue.getName(), aliasValue.getSingleValue());
            }
            else
            {
                defaultValues.put(aliasValue.getName(), aliasValue.getListValues());
            }
        }

        // Retrieve the individual assistance dql associated with the config and
        // process it so that
        // the proper value are taken from the workflow tracker assembly object.
        if (listPackagedSysObjs != null && listPackagedSysObjs.size() > 0)
        {
            D2WorkflowConfig.evaluateDialog(xmlWorkflowDialog, "assistance_dql", listPackagedSysObjs.get(0), true);
        }

        // load the XML dialog from configuration node
        final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlWorkflowDialog);
        dialogProcessor.setLabelsBundle(labelsBundle);

        // The workflow template supplies alias labels; it may be null if the tracker has none.
        if (process != null)
        {
            dialogProcessor.setDctmAliasLabelsBundle(process);
        }

        dialogProcessor.setDefaultValues(defaultValues);
        // Defaults and labels must be set on the processor before getDialog builds the final XML.
        XmlNode result = dialogProcessor.getDialog();

        // Update the order of the elements sent for the REST request
        if (D2RestUtils.isD2RestRequest(context))
        {
            // Widget ordering is applied only when a REST client asks for it with
            // widgetOrder=true.
            boolean widgetOrderReqd = context.getParameterParser().getBooleanParameter("widgetOrder", false);
            if (widgetOrderReqd)
            {
                setOrderForChildrenOf(result);
            }
        }

        return result;
    }

    /**
     * Decides whether an alias is locked because its work has started. It scans every activity of
     * the workflow's process whose performer is the alias and classifies each workitem as finished
     * or running. It returns true only when something finished or is running and no matching
     * activity is still without workitems. On a DfException it logs the error and decides from the
     * flags gathered so far.
     */
    boolean isReadOnlyPerformer(final IDfWorkflow workflow, String name)
    {
        boolean hasRunningTask = false;
        boolean hasFinishedTask = false;
        boolean hasNotStartedTask = false;
        boolean hasDynamicRunningSequence = false;

        try
        {
            IDfSession session = workflow.getSession();
            // get Process
            final IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());

            for (int i = 0; i < process.getActivityCount(); i++)
            {
                final IDfActivity activity = (IDfActivity) session.getObject(process.getActivityDefId(i));
                // Activities refer to the alias as "%" plus its name, compared ignoring case; for
                // example, alias "Approver" matches performer "%approver".
                if ((activity.getPerformerName() != null) && activity.getPerformerName()
                        .equalsIgnoreCase(new StringBuilder("%").append(name).toString()))
                {
                    final List workitems = D2WorkflowUtils.getWorkitems(workflow, activity);
                    if (workitems.size() > 0)
                    { // check each workitem of activity
                        for (int j = 0; j < workitems.size(); j++)
                        {
                            final ID2Workitem workitem = D2Workitem.getInstance((IDfWorkitem) workitems.get(j));
                            // A pseudo workitem counts as finished when its master workitem has
                            // reached the finished state, or when it has no master at all.
                            if (workitem.isPseudo())
                            { // pseudo alias
                                final ID2Workitem masterWorkitem = workitem.getMasterWorkitem();
                                if (masterWorkitem != null)
                                {
                                    // check state of master workitem
                                    if (masterWorkitem.getWorkitem().getRuntimeState() >= DfQueueItemEx
                                            .getRuntimeState("finished"))
                                        hasFinishedTask = true;
                                }
                                else
                                {
                                    hasFinishedTask = true;
                                }

                            }
                            else if (workitem.isDynamicSequential())
                            {
                                // dynamic sequence
                                if (workitem.getWorkitem().getRuntimeState() >= DfQueueItemEx.getRuntimeState("finished"))
                                {
                                		// Items of a dynamic sequence are read in list order: once
                                		// a running item has been seen, later finished items
                                		// cannot set the finished flag back to true.
                                		if (hasDynamicRunningSequence == false)
                                		{
                                			hasFinishedTask = true;
                                		}
                                		else
                                		{
                                			hasFinishedTask = false;
                                		}
                                }
                                else
                                {
                                		// A running item in a dynamic sequence clears the finished
                                		// flag, even one set earlier by another workitem.
                                		hasDynamicRunningSequence = true;
                                    hasFinishedTask = false;
                                }
                            }
                            else
                            { // normal alias
                                // check state of the workitem
                                if (workitem.getWorkitem().getRuntimeState() >= DfQueueItemEx.getRuntimeState("finished"))
                                    hasFinishedTask = true;
                                else
                                    hasRunningTask = true;
                            }
                        }

                    }
                    else
                    {
                        // A matching activity with no workitems yet makes the alias editable,
                        // whatever the other activities show.
                        hasNotStartedTask = true;
                    }
                }
            }
        }
        catch (DfException e)
        {
            LOG.error("{}", e);
        }

        // For example, one matching activity with a finished workitem and another with none
        // returns false, and only finished or running work with no unstarted activity returns
        // true.
        if ((!hasFinishedTask && !hasRunningTask) || hasNotStartedTask) return false;

        return true;
    }

    /**
     * Validate UpdatePerformer command
     */
    @Override
    public XmlNode validDialog(D2fsContext context) throws Exception
    {
        // The dialog constraints are checked first; UpdatePerformer then applies the chosen
        // performers and its XML is returned.
        D2WorkflowLaunchDialog.validateWithDialogConstraint(context, this);

        final UpdatePerformer software = new UpdatePerformer();
        return software.process(context);
    }
}
