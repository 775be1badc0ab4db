/*
 * Builds one menu item per workflow configuration that applies to every selected object, each
 * launching that workflow through WorkflowManagement. The configurations of each object are
 * gathered, intersected, then turned into menuitem nodes labelled from the configuration.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.workflows.WorkflowManagement;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuDocumentD2Workflow implements IDynamicMenuItem {
	@Override
	public XmlNode getXmlMenuItem(final D2fsContext context) throws Exception {
		final XmlNode result = new XmlNodeImpl();

		// Keep only the workflow configurations common to all selected objects
		final ArrayList<List<ID2WorkflowConfig>> listsConfigs = new ArrayList<List<ID2WorkflowConfig>>();
		for (int i = 0; i < context.getObjectCount(); i++) {
			listsConfigs.add(D2WorkflowConfig.getInstancesForObject(context.getObject(i)));
		}
		final ArrayList<ID2WorkflowConfig> listConfig = new ArrayList<ID2WorkflowConfig>();
		// The first object's list seeds the result and retainAll narrows it by each later list, so
		// matching goes by the configurations' equals; lists [W1, W2] and [W2] leave only W2.
		listConfig.addAll(listsConfigs.get(0));
		for (int i = 1; i < listsConfigs.size(); i++) {
			listConfig.retainAll(listsConfigs.get(i));
		}

		for (int i = 0; i < listConfig.size(); i++) {
			final ID2WorkflowConfig config = listConfig.get(i);
			// Compute label
			String sLabel = config.getLabel(context.getSessionLocale());

			// if no label, we take the subject and if no subject, we take the name
			if ((sLabel == null) || (sLabel.length() == 0)) {
				// A missing or empty label for the session locale falls back to the subject, and
				// an empty subject then falls back to the object name.
				sLabel = config.getSubject();
			}
			if (sLabel.length() == 0) {
				sLabel = config.getObjectName();
			}

			// Generate the XML Node
			final XmlNode node = result.appendChildNode("menuitem");
			// The ids follow the loop index, so they keep the first object's configuration order.
			node.setAttribute("id", "genid_" + i);
			node.setAttribute("label", sLabel);

			// Prepare Action
			final Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("action", WorkflowManagement.LAUNCH_WORKFLOW);
			// Single quotes in the configuration name are escaped with a backslash before the name
			// is embedded in the action string.
			attributes.put("config", config.getObjectName().replaceAll("[\\']", "\\\\'"));

			// Compute action
			node.setAttribute("action", new WorkflowManagement().getAction(context, attributes));
		}

		return result;
	}
}
