package com.emc.d2fs.dctm.ui.dynamicactions.events;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.utils.Parameters;

import java.util.Map;

public class PublishSource extends Publish implements IDynamicAction
{
    /**
     * Returns the action used to define the event to publish.
     * <br>The event is defined by the parameter "event".
     * <br>An attribute "sourceId" could be send as custom attribute.
     * <br>For sysobjects, the attributes "sourceId", "isReference", "repository_name" and
     * "login_name" are added when missing.
     * 
     * @param context
     * @param attributes
     * @return The action built as a String
     */
    @Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        String event = PARAMS;

        // Only sysobjects get source attributes; for other ids the attributes are left as given
        // and only the event is handled.
        IDfId objectId = context.getFirstId();

        if (DfUtilEx.isSysObjectId(objectId))
        {
            /**
             * Publishes the Source Id if any. It is taken from the "sourceId" attribute when given,
             * otherwise from the remote id of the current object.
             */

            String sSourceId = null;
            // Unlike the other checks, attributes is dereferenced here without a null test, so a
            // sysobject call requires a non-null map.
            if (attributes.containsKey("sourceId"))
            {
                sSourceId = (String) attributes.get("sourceId");
            }

            // A supplied "sourceId" string is used as is; the remote id is looked up only when
            // none was supplied.
            IDfId sourceId = (sSourceId != null) ? new DfId(sSourceId) : null;

            if (sourceId == null)
            {
                try
                {
                    // Any failure to read the remote id is swallowed and treated as having no
                    // source.
                    sourceId = ReferenceUtils.getRemoteId(context, context.getFirstObject());
                }
                catch (Exception e)
                {
                    // no remote id available, sourceId stays null
                }
            }

            /**
             * Sends the sourceId as attribute to publish. If an attribute "sourceId" is provided from
             * context then we keep it, otherwise the remote id is used. Without any source id a
             * null id is sent.
             */
            if (sourceId != null && !attributes.containsKey("sourceId"))
            {
                // A caller-supplied "sourceId" is never overwritten; only a looked-up remote id is
                // written back.
                attributes.put("sourceId", sourceId.toString());
            }
            else if (sourceId == null)
            {
                // we send a "reset" value
                attributes.put("sourceId", "0000000000000000");
            }

            /**
             * Marks the operation as a reference creation unless the attribute is already given
             */
            if (!attributes.containsKey("isReference"))
            {
                // Stored as a Boolean, not a String, unlike the other added attributes.
                attributes.put("isReference", true);
            }

            /**
             * If there is a sourceId then the repository of the source is sent as well.
             */
            if ((sourceId != null) && (!attributes.containsKey("repository_name")))
            {
                // The repository name is derived from the source id, so it is added only when a
                // source id exists.
                IDfClient client = DfClient.getLocalClient();
                String sourceDocbase = client.getDocbaseNameFromId(sourceId);
                attributes.put("repository_name", sourceDocbase);
            }

            // The current login is added unless the caller already set "login_name".
            if (!attributes.containsKey("login_name"))
                attributes.put("login_name", context.getLogin());
        }

        // The event name is taken out last, after the source attributes are settled, so "event" is
        // never sent as a custom attribute.
        if ((attributes != null) && (attributes.containsKey(EVENT)))
        {
            event += (String) attributes.get(EVENT);
            attributes.remove(EVENT);
        }

        return new Parameters(event, attributes).toString();
    }
}
