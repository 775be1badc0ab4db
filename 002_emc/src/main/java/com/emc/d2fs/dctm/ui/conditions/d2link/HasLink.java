/*
 * Reports whether any d2_link object has the first selected document's chronicle id as its
 * src_doc_chron_id, using one qualification lookup in the session.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasLink implements ICondition {

    /**
     * The current object has at least one link
     */
    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> options) throws Exception {

        boolean hasLink = false;
        // The first object must be an IDfSysObject; the cast throws otherwise.
        IDfSysObject obj = (IDfSysObject) context.getFirstObject();
        IDfSession session = context.getSession();

        // Look for a link whose source is this document
        String qualification = "d2_link where src_doc_chron_id=" + "'" + obj.getChronicleId() + "'";

        IDfPersistentObject l = null;
        // getObjectByQualification yields a single match or null, so whether there are one or many
        // links, any match gives true.
        l = session.getObjectByQualification(qualification);
        if (l != null) {
            hasLink = true;
        }

        return hasLink;
    }

}
