/*
 * Builds a single workflow-task menu item whose action opens the task wizard, driven by the
 * menu_context_attributes parameter map. For a forward or reject action on a selected queue item,
 * it reads the workitem's workflow configuration to pick a label and passes on the activityName
 * and displayDialogBox options. Otherwise it falls back to a locale-specific label from the
 * parameter map. The action string itself comes from WorkflowTask.getAction, fed with the
 * collected attributes.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.dynamicactions.workflows.WorkflowTask;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuContextTasksList implements IDynamicMenuItem {

  private static final Logger LOG = LoggerFactory.getLogger( MenuContextTasksList.class.getName());

  // Returns an XML node representing the workflow task contextual menu for a
  // Documentum object.
  @Override
  public XmlNode getXmlMenuItem( D2fsContext context ) throws Exception {
    // Returned empty when no object is selected and the request is not a D2 REST request.
    XmlNode result = new XmlNodeImpl();


    //get parameters given in entry of the method
    @SuppressWarnings("unchecked")
    final Map<String, Object> mapAttributes = (Map<String, Object>) context.getParameterParser().getParameter("menu_context_attributes");


    //we are allowed to construct a menu if at least one object is selected or if the request is sent by the D2 Rest service
    if (context.getObjectCount() != 0 || D2RestUtils.isD2RestRequest(context)) {
      IDfQueueItem queueItem = null;
      IDfWorkitem workitem = null;
      // Arguments handed to WorkflowTask.getAction; a key is put only when its value is non-empty,
      // so absent options are simply not passed.
      final Map<String, Object> attributes = new HashMap<String, Object>();

      final XmlNode node = result.appendChildNode("menuitem");
      node.setAttribute("id", mapAttributes.get("id"));

      //get the action for the workflow task (reject, forward, complete...)
      final String action = (String) mapAttributes.get("action");

      final IDfPersistentObject persistentObject = context.getFirstObject();

      // Workflow-configured labels and the forced-task options apply only to a queue item with a
      // forward or reject action; any other object or action goes straight to the generic label
      // and action below.
      if (persistentObject != null && persistentObject instanceof IDfQueueItem
        && (WorkflowTask.FORWARD.equals(action) || WorkflowTask.REJECT.equals(action))) {

        queueItem = (IDfQueueItem) persistentObject;
        try {
          workitem = queueItem.getWorkitem();

          final ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkItem(workitem);

          if (tracker != null) {
            tracker.fetch(null);

            final ID2WorkflowConfig workflowConfig = tracker.getWorkflowConfig();
            if (workflowConfig != null) {
              final List<IDfSysObject> perObjects = D2WorkflowUtils.getPackagedSysObjects(workitem);
              String typeAction = null;

              if (WorkflowTask.FORWARD.equals(action)) {
                typeAction = "task_accept_labels";

              } else if (WorkflowTask.REJECT.equals(action)) {
                typeAction = "task_reject_labels";
              }

              if (typeAction != null) {
                // The label is evaluated for the workitem's activity name and its packaged
                // documents, e.g. a forward on an activity named Review looks up
                // task_accept_labels for Review; an empty result leaves the label to the locale
                // fallback below.
                final String label = workflowConfig.getEvalLabelForActivity(workitem.getActivity().getObjectName(),
                  typeAction, perObjects);

                if (!StringUtil.isNullOrEmpty(label)) {
                  node.setAttribute("label", label);
                }
              }
            }
          }
          // These options are read only in this branch, so a complete or any other action never
          // passes activityName or displayDialogBox.
          final String nextForcedTask = (String) mapAttributes.get("activityName");
          if (!StringUtil.isNullOrEmpty(nextForcedTask)) {
            attributes.put("activityName", nextForcedTask);
          }

          final String forceDialog = (String) mapAttributes.get("displayDialogBox");
          if (!StringUtil.isNullOrEmpty(forceDialog)) {
            attributes.put("displayDialogBox", forceDialog);
          }

        } catch (final Exception e) {
          // A failure is only logged at debug level and the item is still built; whatever was set
          // before the failure (label, options) is kept, and the rest falls back to the defaults
          // below.
          LOG.debug(e.getLocalizedMessage(), e);
        }
      }

      if (!StringUtil.isNullOrEmpty(action)) {
        attributes.put("action", action);
      }

      // The promoted flag is copied only for D2 REST requests.
      if (D2RestUtils.isD2RestRequest(context)) {
        node.setAttribute("promoted", (String) mapAttributes.get("promoted"));
      }

      //get the user's locale from context
      final String locale = context.getSessionLocaleCSInstalled().getLanguage();
      // A label from the workflow configuration wins; otherwise the key is suffixed with the
      // session language, e.g. language en reads label_en, and if that value is empty the item
      // gets no label.
      if (!node.hasAttribute("label")
        && !StringUtil.isNullOrEmpty((String) mapAttributes.get("label" + "_" + locale))) {
        node.setAttribute("label", mapAttributes.get("label" + "_" + locale));
      }
      //add the new action to open the task wizard to complete the workflow task
      node.setAttribute("action", new WorkflowTask().getAction(context, attributes));

    }

    return result;
  }

}
