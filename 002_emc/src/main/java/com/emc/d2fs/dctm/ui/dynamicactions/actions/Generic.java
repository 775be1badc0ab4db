/*
 * Builds the event string for a generic execute call. The prefix always names the execute event;
 * an "action" key is never read, and eService and eMethod pass through untouched. Only blank
 * eMode, rType and rAction entries are removed before the attributes are handed to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Generic implements IDynamicAction {

	public static final String SERVICE = "eService";
	public static final String METHOD = "eMethod";
	public static final String MODE = "eMode";
	public static final String TYPE = "rType";
	public static final String ACTION = "rAction";
	protected static final String PARAMS = "CHANNEL_EVENT==" + X3PubSubEvents.D2_ACTION_EXECUTE.toString();

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// Each of the three optional keys is removed only when its value is null or empty, so
		// {eMode="", rType="doc"} keeps rType and drops eMode.
		if (attributes != null && attributes.containsKey(MODE) && StringUtil.isNullOrEmpty((String) attributes.get(MODE))) {
			attributes.remove(MODE);
		}
		if (attributes != null && attributes.containsKey(TYPE) && StringUtil.isNullOrEmpty((String) attributes.get(TYPE))) {
			attributes.remove(TYPE);
		}
		if (attributes != null && attributes.containsKey(ACTION) && StringUtil.isNullOrEmpty((String) attributes.get(ACTION))) {
			attributes.remove(ACTION);
		}

		return new Parameters(PARAMS, attributes).toString();
	}
}
