/*
 * Condition that is true when at least one selected id has the cabinet or folder type part, or its
 * full text equals the repository name or favorites_node. Only ids are read, so no object is
 * fetched, and an empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Map;

public final class CanBeOpened implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean result = false;
        int     count  = context.getObjectCount();
        String  repositoryName = context.getRepository().getRepositoryName();
        for (int i = 0; i < count; i++)
        {
            IDfId objectId = context.getId(i);
            int typePart = objectId.getTypePart();
            // getTypePart reads the type tag from the id; the two string tests instead compare the
            // whole id text, and the loop stops at the first id that passes any test.
            if ((typePart == AttributeUtils.DM_CABINET) || (typePart == AttributeUtils.DM_FOLDER)
                  || objectId.getId().equals(repositoryName)
                  || objectId.getId().equals("favorites_node"))
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
