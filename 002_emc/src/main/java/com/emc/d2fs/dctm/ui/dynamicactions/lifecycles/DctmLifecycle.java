/*
 * Builds the action for the repository lifecycle channel event. Its dialog list names operation,
 * and it also names policyId only for an attach with a non-empty policyId. In every other case a
 * policyId attribute is removed from the caller's map before the remaining attributes go to
 * Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.lifecycles;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class DctmLifecycle implements IDynamicAction
{
    public static final String ATTACH = "attach";
    public static final String OPERATION = "operation";
    public static final String POLICY_ID = "policyId";
    protected final static String PARAMS = 
    	new StringBuilder("CHANNEL_EVENT==")
    	.append(X3PubSubEvents.D2_ACTION_LIFECYCLE_DCTM.toString())
    	.append("!!")
    	.append("DIALOG_LIST_PARAM")
    	.append("==")
    	.append(OPERATION)
    	.toString();
    @Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        String params = PARAMS;
        if ((attributes != null) 
        		&& (attributes.containsKey(OPERATION)) 
        			&& (attributes.get(OPERATION).equals(ATTACH))
        				&& (attributes.containsKey(POLICY_ID))
        					&& (!StringUtil.isNullOrEmpty((String) attributes.get(POLICY_ID))))
        {
            params += "\u00ac" + POLICY_ID;
        }
        else if ((attributes != null) && (attributes.containsKey(POLICY_ID)))
        {
            attributes.remove(POLICY_ID);
        }
        return new Parameters(params, attributes).toString();
    }
}
