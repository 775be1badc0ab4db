/*
 * Builds a dynamic action for the workflow manage-attachments channel event, tagging the caller's
 * map with source=task before wrapping it in Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.workflows;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class ManageWorkflowAttachments implements IDynamicAction{

	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// The caller's map is modified in place; with a null map no source is added.
		if(attributes != null)
			attributes.put("source", "task");
		return new Parameters(new StringBuilder("CHANNEL_EVENT==").append(X3PubSubEvents.D2_ACTION_WORKFLOW_MANAGE_ATTACHMENTS.toString()).toString(), attributes).toString();
	}
}
