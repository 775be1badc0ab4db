/*
 * Converts a task request map into a dynamic action string whose CHANNEL_EVENT is the map's
 * "action" value, or the task-read event when absent, after removing that key and tagging the map
 * with source=task.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.workflows;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class WorkflowTask implements IDynamicAction{

	/**
	 * FORWARD and REJECT are compared with equals against the map's action value, so only these
	 * exact event strings trigger the activityName cleanup.
	 */
	public static final String FORWARD = X3PubSubEvents.D2_ACTION_TASK_FORWARD.toString();
	public static final String REJECT = X3PubSubEvents.D2_ACTION_TASK_REJECT.toString();
	public static final String ACTIVITY_NAME = "activityName";
	public static final String DISPLAY_DIALOG_BOX = "displayDialogBox";
	/** Partial CHANNEL_EVENT parameter values. Not suitable for direct use in a DynamicAction. */
	protected static final String PARAMS = "CHANNEL_EVENT==";
	
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		//Cleaning the attributes if needed (null or no value)
		if(attributes != null && attributes.containsKey("action") && (FORWARD.equals(attributes.get("action")) || REJECT.equals(attributes.get("action"))) && attributes.containsKey(ACTIVITY_NAME) && StringUtil.isNullOrEmpty((String)attributes.get(ACTIVITY_NAME)))
			attributes.remove(ACTIVITY_NAME);
	
		String action = PARAMS;
		// With a null map the read event is used and Parameters receives null.
		if(attributes != null && attributes.containsKey("action"))
		{
			action += attributes.get("action");
			attributes.remove("action");
		}
		else
			action +=X3PubSubEvents.D2_ACTION_TASK_READ.toString();
		
		if(attributes != null)
			attributes.put("source", "task");
		return new Parameters(action, attributes).toString();
	}
}
