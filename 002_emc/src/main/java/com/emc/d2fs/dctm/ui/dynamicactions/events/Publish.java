package com.emc.d2fs.dctm.ui.dynamicactions.events;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;

import java.util.Map;

public class Publish implements IDynamicAction
{
    public static final String EVENT = "event";

    protected static final String PARAMS = "CHANNEL_EVENT==";

    /**
     * Returns the action used to define the event to publish.
     * The event is type by the param "event".
     * Optional parameters could be added as custom parameters to the Parameters object
     * 
     * @param context
     * @param attributes
     * @return The action built as a String
     */
    @Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        // Without an "event" attribute the string ends at "CHANNEL_EVENT==" with an empty event
        // name.
        String event = PARAMS;

        if ((attributes != null) && (attributes.containsKey(EVENT)))
        {
            event += (String) attributes.get(EVENT);
            // Removed so the event name is not sent again as a custom attribute.
            attributes.remove(EVENT);
        }

        return new Parameters(event, attributes).toString();
    }
}
