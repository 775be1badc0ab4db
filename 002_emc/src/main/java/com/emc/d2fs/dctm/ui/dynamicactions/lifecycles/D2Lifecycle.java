/*
 * Builds the action that opens D2LifeCycleManager through the execute-manager channel event and
 * lists which attributes its dialog receives. The list always names operation, and it gains
 * targetState only when a non-empty target state is supplied; an empty one is removed from the
 * caller's map instead. Single quotes in the target state are backslash-escaped in the map before
 * it goes to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.lifecycles;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class D2Lifecycle implements IDynamicAction
{
    public static final String OPERATION = "operation";
    public static final String TARGET_STATE = "targetState";
    public static final String PROCESS_MASS = "processMass";
    public static final String SHOW_MASS_WARNING = "ShowMassWarning";
    public static final String AUTO_HIDE_DIALOG = "autoHideDialog";

    public static String PARAM_OBJECTID = "objectId";
    public static String PARAM_NAME = "objectName";
    public static String PARAM_OPERATION = "operation";
    public static String PARAM_TARGET_STATE = "targetState";
    public static String PARAM_CONFIRM_MESSAGE = "confirmMessage";
    public static String PARAM_DIALOG = "dialog";
    public static String PARAM_SIGNOFF_REQUIRED = "signoff_required";
    public static String PARAM_SIGNOFF_INTENTION = "signoff_intention";
    private static String PARAM_SIGNOFF_INTENTION_REQUIRED = "signoff_intention_required";
    public static String PARAM_SIGNOFF_INTENTION_DICTIONARY = "signoff_intention_dictionary";
    public static String PARAM_EVENT = "event";

    public static String PARAM_ACTION = "action";

    public static String PARAM_DIALOG_LIFECYCLE = "dialog_lifecycle";

    protected final static String PARAMS = "CHANNEL_EVENT=="
            + X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString()
            + "!!"
            + "MANAGER" + "=="
            + "D2LifeCycleManager"
            + "!!"
            + "DIALOG_LIST_PARAM"
            + "=="
            + OPERATION;

    @Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        String params = PARAMS;
        if ((attributes != null) && (attributes.containsKey(TARGET_STATE)) && (!StringUtil.isNullOrEmpty((String) attributes.get(TARGET_STATE))))
        {
            params += "\u00ac" + TARGET_STATE;

            // escapes single quotes in the target state unless it is already escaped
            String ts = (String) attributes.get(TARGET_STATE);
            // Escaping runs only when the value contains a quote and no backslash-quote yet, so a
            // repeated call does not escape twice: "Won't" becomes "Won\'t".
            if ((ts.indexOf("'") != -1) && ts.indexOf("\\'") == -1)
                attributes.put(TARGET_STATE, ts.replaceAll("[\\']", "\\\\'"));
        }
        else if ((attributes != null) && (attributes.containsKey(TARGET_STATE)))
            attributes.remove(TARGET_STATE);
        return new Parameters(params, attributes).toString();
    }
}
