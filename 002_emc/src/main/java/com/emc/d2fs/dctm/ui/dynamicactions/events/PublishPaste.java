package com.emc.d2fs.dctm.ui.dynamicactions.events;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;

import java.util.Map;

public class PublishPaste implements IDynamicAction
{
    public static final String LOCATE_N_REFRESH = "locateAndRefresh";
    public static final String EVENT = "event";

    protected static final String PARAMS = "CHANNEL_EVENT==";

    /**
     * Returns the action used to define the event to publish.
     * The event is type by the param "event".
     * 
     * @param context
     * @param attributes
     * @return The action built as a String
     */
    @Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        // An empty or null locateAndRefresh value is dropped so it is not forwarded as a custom
        // attribute; a non-empty value is kept.
        if ((attributes != null) && attributes.containsKey(LOCATE_N_REFRESH))
        {
            if (StringUtil.isNullOrEmpty((String) attributes.get(LOCATE_N_REFRESH)))
            {
                attributes.remove(LOCATE_N_REFRESH);
            }
        }

        String event = PARAMS;

        // From here on the same as Publish: the event name is moved from the attributes into the
        // action string.
        if ((attributes != null) && (attributes.containsKey(EVENT)))
        {
            event += (String) attributes.get(EVENT);
            attributes.remove(EVENT);
        }

        return new Parameters(event, attributes).toString();
    }
}
