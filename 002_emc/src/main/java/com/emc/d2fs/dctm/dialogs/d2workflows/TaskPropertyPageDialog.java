/*
 * Builds the property page dialog for a workflow task and saves it when submitted. buildDialog
 * loads the property config named by the property_page parameter and adds a hidden queue_item_id
 * widget that carries the task's queue item id into the save. Default values come from the queue
 * item, the task's first packaged object and the tracker's input properties, and DialogProcessor
 * then renders the dialog. The result's root id is set to this class name so validDialog can be
 * routed back here. For REST contexts, the dialog is then adjusted for immutable objects,
 * attribute type metadata and widget order, the metadata through a recursive walk by
 * setAttributeMetaData and initAttrType.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.workflow.SaveTaskPropertyPage;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class builds the task property page dialog and handles the save.
 *
 */
public final class TaskPropertyPageDialog extends AbstractDialog implements ID2Dialog
{
    private static final Logger LOG = LoggerFactory.getLogger(TaskPropertyPageDialog.class);

    /**
     * Request parameter holding the property config name; without it the dialog returns a failure
     * root.
     */
    public static final String PARAM_PROPERTY_PAGE = "property_page";
    /**
     * Id of the hidden widget and of its default value, which together carry the queue item id to
     * the save step.
     */
    public static final String QUEUE_ITEM_ID = "queue_item_id";
    /**
     * Default-value key filled with the queue item's task subject.
     */
    private static final String TASK_NAME = "task_name";

    @Override
    public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes)
            throws Exception
    {
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();

        final String sPropertyPageName = parameterParser.getStringParameter(PARAM_PROPERTY_PAGE, null);

        if (sPropertyPageName == null)
        {
            return XmlFactory.getRootFailure();
        }

        // get the property page instance
        final ID2PropertyConfig propertyConfig = D2PropertyConfig
                .getInstanceByName(session, sPropertyPageName);
        final XmlNode xmlConfigDialog = propertyConfig.getXmlContent();

        // set info of the config to get the back store later
        xmlConfigDialog.setAttribute("d2_property_config", sPropertyPageName);

        // set the id of the queue so that the back store will know
        XmlNode xmlContent = xmlConfigDialog.getFirstXmlNode("content");
        XmlNode xmlText = xmlContent.appendChildNode("text");
        xmlText.setAttribute("id", QUEUE_ITEM_ID);
        // The queue item id widget is added to the config's content node and kept invisible to the
        // user.
        xmlText.setAttribute("condition_visible", false);
        xmlText.setAttribute("returned", false);

        DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
        dialogProcessor.setLabelsBundle(context.getDialogBundle());
        String objectType = propertyConfig.getForType();
        dialogProcessor.setDctmLabelsBundle(objectType);

        // prepare the default values for properties
        Map<String, Object> defaultValues = new HashMap<>();
        // The first context object must be a queue item; its id and task subject become defaults.
        IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
        defaultValues.put(QUEUE_ITEM_ID, queueItem.getObjectId().getId());
        defaultValues.put(TASK_NAME, queueItem.getTaskSubject());

        ID2Workitem workItem = D2Workitem.getInstance(queueItem);
        IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());

        ID2cWorkflowTracker tracker = D2cWorkflowTracker
                .getTrackerForWorkflow(workflow);
        // Only the first packaged object is used, both as the source of property defaults and for
        // the attribute type lookup.
        List listPackagedSysObjs = workItem.getPackagedSysObjects();
        IDfPersistentObject perObject = null;

        // use the first packaged object
        if (listPackagedSysObjs != null && listPackagedSysObjs.size() > 0)
        {
            perObject = (IDfPersistentObject) listPackagedSysObjs
                    .get(0);
        }

        XmlNode xmlProperty = tracker.getXmlInputProperties();
        // When the tracker holds input properties, the packaged object's properties are loaded
        // first and the tracker's values are added after them, so the tracker wins on any shared
        // key. Otherwise the packaged object, if any, is handed to the processor as the dialog's
        // object.
        if (xmlProperty!=null && xmlProperty.getChildNodeCount()!=0)
        {
            // add context props to the defaults
            if (perObject!=null)
            {
                defaultValues.putAll(DfObjectUtil.getPropertiesValue(perObject));
            }

            // extract values
            Map<String, Object> propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlProperty, true);
            // Date entries are reformatted for the session's locale before they become defaults.
            propertiesXmlValues = D2PropertyUtil.formatUniversalDateEntries(propertiesXmlValues, DfSessionUtil.getLocale(session));

            // add user props to the default
            defaultValues.putAll(propertiesXmlValues);
        }
        else
        if (perObject!=null)
        {
          dialogProcessor.setObject(perObject);
        }

        dialogProcessor.setDefaultValues(defaultValues);
        XmlNode result = dialogProcessor.getDialog();
        LOG.debug("Result : {}", result);

        // set the root id to TaskPropertyPageDialog so validDialog can be
        // redirected
        result.setAttribute("id", TaskPropertyPageDialog.class.getSimpleName());

        // set the wrapper dialog label
        String dialogTitlePrefix = parameterParser.getStringParameter("dialog_title_prefix", "");

        if (!StringUtil.isNullOrEmpty(dialogTitlePrefix))
        {
            // For example, prefix "Review" and label "Properties" give "Review - Properties".
            result.setAttribute("label", dialogTitlePrefix + " - " + result.getAttribute("label"));
        }

        boolean isRestContext = parameterParser.getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, false);
        if (isRestContext)
        {
            // For an immutable object whose immutability cannot be ignored, REST clients get
            // hasIgnoreImmutable=false and the OK button, if found, is disabled.
            if (dialogProcessor.isImmutable())
            {
                if (dialogProcessor.hasIgnoreImmutable())
                    result.setAttribute("hasIgnoreImmutable", true);
                else
                {
                    result.setAttribute("hasIgnoreImmutable", false);
                    XmlNode buttonOk = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
                    if (buttonOk != null)
                        buttonOk.setAttribute("condition_enabled", false);
                }
            }

            // Set the attribute type metadata on the nodes.
            boolean attrTypeReq = parameterParser.getBooleanParameter("attrtype", false);
            // The type name comes from the first packaged object and is null when the task has
            // none.
            String typeName = perObject != null ? perObject.getType().getName() : null;
            if (attrTypeReq)
                setAttributeMetaData(result, typeName, session);

            // Update the order of the elements sent for the REST request
            boolean widgetOrderReqd = parameterParser.getBooleanParameter("widgetOrder", false);
            if (widgetOrderReqd)
            {
                setOrderForChildrenOf(result);
            }
        }

        return result;
    }

    /**
     * Indexes every attribute of the named type by name; if the type cannot be found, the nodes
     * are left unchanged.
     */
    private void setAttributeMetaData(final XmlNode xmlNode, final String objectType,
            final IDfSession session) throws DfException
    {
        IDfType type = session.getType(objectType);
        Map<String, IDfAttr> attrMap = new HashMap<>();
        if (type != null)
        {
            for (int i = 0; i < type.getTypeAttrCount(); i++)
            {
                IDfAttr attrObj = type.getTypeAttr(i);
                attrMap.put(attrObj.getName(), attrObj);
            }
            initAttrType(xmlNode, attrMap);
        }
    }

    /**
     * Walks the dialog tree: a child whose id names an attribute is tagged with its lowercased
     * type and repeating flag, and its own children are not visited. Any other child is searched
     * recursively. Only nodes that have a name and children are scanned.
     */
    private void initAttrType(final XmlNode xmlNode, final Map<String, IDfAttr> attrMap)
            throws DfException
    {
        String nodeName = xmlNode.getName();
        // process only named nodes that have children
        if (nodeName != null && xmlNode.hasChildNodes())
        {
            // recursively process the child widgets of the panel.
            List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
            for (int i = 0; i < childXmlNodes.size(); i++)
            {
                XmlNode childXmlNode = childXmlNodes.get(i);
                String attrName = childXmlNode.getStringAttribute("id");
                if (attrName != null && attrMap.containsKey(attrName))
                {
                    IDfAttr attrObj = attrMap.get(attrName);
                    // Data types outside the six handled here are tagged "undefined".
                    String strAttrType = "UNDEFINED";
                    switch (attrObj.getDataType())
                    {
                        case IDfAttr.DM_BOOLEAN:
                            strAttrType = "BOOLEAN";
                            break;
                        case IDfAttr.DM_DOUBLE:
                            strAttrType = "DOUBLE";
                            break;
                        case IDfAttr.DM_INTEGER:
                            strAttrType = "INTEGER";
                            break;
                        case IDfAttr.DM_TIME:
                            strAttrType = "DATE";
                            break;
                        case IDfAttr.DM_STRING:
                            strAttrType = "STRING";
                            break;
                        case IDfAttr.DM_ID:
                            strAttrType = "ID";
                            break;
                    }
                    childXmlNode.setAttribute("property_type", strAttrType.toLowerCase());
                    childXmlNode.setAttribute("repeating", attrObj.isRepeating());
                }
                else
                {
                    initAttrType(childXmlNode, attrMap);
                    continue;
                }

            }
        }
        return;
    }

    @Override
    public XmlNode validDialog(D2fsContext context) throws Exception
    {
        // Runs the shared dialog constraint check before SaveTaskPropertyPage stores the values
        // and returns its XML.
        D2WorkflowLaunchDialog.validateWithDialogConstraint(context, this);
        SaveTaskPropertyPage software = new SaveTaskPropertyPage();
        return software.process(context);
    }
}
