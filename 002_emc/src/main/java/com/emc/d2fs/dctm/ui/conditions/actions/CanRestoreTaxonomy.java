/*
 * Decides whether the taxonomy restore action applies. Only the first selected object is examined,
 * and it must be a taxonomy archive on which the user holds at least WRITE permit and which has a
 * non-null contents id.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanRestoreTaxonomy implements ICondition {
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> options) throws Exception {
        boolean isTaxonomyZipArchive = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        // The instanceof test already rejects null, so an empty selection or any other object type
        // yields false.
        if (persistentObject != null && persistentObject instanceof ID2TaxonomyArchive) {
            final IDfSysObject taxo = (IDfSysObject) context.getFirstObject();
            if (taxo.getPermit() >= IDfACL.DF_PERMIT_WRITE && !taxo.getContentsId().isNull()) {
                isTaxonomyZipArchive = true;
            }
        }
        return isTaxonomyZipArchive;
    }
}
