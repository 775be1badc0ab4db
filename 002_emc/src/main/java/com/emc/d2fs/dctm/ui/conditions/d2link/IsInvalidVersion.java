/*
 * Tests whether the first selected object is a d2 link whose resolver reports an invalid version.
 * A D2LinkResolvers built for the link's context_id returns a validity map for the link's source
 * chronicle id and source version.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsInvalidVersion implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context,
            final Map<String, Object> options) throws Exception {
        boolean result = false;

        IDfPersistentObject perObject = context.getFirstObject();
        if (perObject instanceof ID2Link) {
            ID2Link d2Link = (ID2Link) perObject;
            ID2linkResolvers resolvers = new D2LinkResolvers(
                    context.getSession(), d2Link.getId("context_id"));
            Map<String, String> mLink = resolvers.getLinkValidityForSrcDoc(
                    d2Link.getId("src_doc_chron_id"),
                    d2Link.getString("src_doc_version"));

            // The map is keyed by link object id strings. A missing entry, any value other than
            // "d2_link_invalid_version", or a first object that is not an ID2Link gives false.
            String validity = mLink.get(d2Link.getObjectId().toString());
            result = validity != null
                    && validity.equals("d2_link_invalid_version");
        }
        return result;
    }
}
