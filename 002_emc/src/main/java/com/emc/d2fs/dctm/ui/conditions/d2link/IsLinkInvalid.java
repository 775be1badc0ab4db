/*
 * Checks selected d2 links for the "d2_link_dead" validity, resolving each through a
 * D2LinkResolvers for its context_id. The "all_valid" option switches between any-link and
 * every-link semantics.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsLinkInvalid implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> options)
            throws Exception {
        boolean result = false;

        String strValidOnAll = (String) options.get("all_valid");
        // Boolean.valueOf accepts "true" in any case; an absent option or other text selects
        // any-link mode.
        boolean valid_on_all = strValidOnAll != null ? Boolean.valueOf(strValidOnAll) : false;

        int cpt = context.getObjectCount();
        for (int i = 0; i < cpt; i++) {
            IDfPersistentObject perObject = context.getObject(i);
            if (perObject instanceof ID2Link) {
                ID2Link d2Link = (ID2Link) perObject;
                ID2linkResolvers resolvers = new D2LinkResolvers(
                        context.getSession(), d2Link.getId("context_id"));
                Map<String, String> mLink = resolvers.getLinkValidityForSrcDoc(
                        d2Link.getId("src_doc_chron_id"),
                        d2Link.getString("src_doc_version"));

                String validity = mLink.get(d2Link.getObjectId().toString());
                result = validity != null
                        && validity.equals("d2_link_dead");
                // In any-link mode the loop stops at the first dead link; in every-link mode it
                // stops at the first live one. Example: links dead, live, dead give true in
                // any-link mode and false in every-link mode. Non-link objects are skipped, and no
                // links at all give false.
                if (result && !valid_on_all || !result && valid_on_all) {
                    break;
                }
            }
        }
        return result;
    }
}
