/*
 * Enables paste-as-link only when the target passes HasPermit with the write value and the
 * clipboard operation parameter equals the copy event. A cut operation or a missing parameter
 * gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.conditions.permits.HasPermit;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.HashMap;
import java.util.Map;

public class CanPasteLink implements ICondition
{

    /**
     * Inits the permit.
     *
     * @param val
     *            the val
     * @return the map
     */
    private static Map<String, Object> initPermit(String val)
    {
        Map<String, Object> conditionParams = new HashMap<String, Object>();
        conditionParams.put("value", val.toLowerCase());
        return conditionParams;
    }

    /** The s_write permit. */
    private static Map<String, Object> s_writePermit = initPermit("Write");

    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {

        HasPermit hasPermitCondition = new HasPermit();
        // The permit check runs before the clipboard parameter is read, and no reference flag is
        // consulted, unlike CanPaste.
        if (hasPermitCondition.isValid(context, s_writePermit) == false)
        {
            return false;
        }

        String clipBoardOperation = context.getParameterParser().getStringParameter("clipboard-operation", null);

        if (clipBoardOperation != null && X3PubSubEvents.D2_ACTION_COPY.toString().equals(clipBoardOperation))
        {
            return true;
        }

        return false;

    }

}
