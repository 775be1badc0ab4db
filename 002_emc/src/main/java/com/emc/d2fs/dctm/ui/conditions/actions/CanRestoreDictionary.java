/*
 * Enables restoring a dictionary when the first selected object is a dictionary archive that has
 * content and grants at least write permit. Other selected items are ignored.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanRestoreDictionary implements ICondition
{

    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        IDfPersistentObject object = context.getFirstObject();
        if ((object != null) && (object instanceof ID2DictionaryArchive))
        {
            // The archive is cast to IDfSysObject to read its permit and contents id. An archive
            // with a null contents id gives false.
            IDfSysObject sysobject = (IDfSysObject) context.getFirstObject();
            if ((sysobject.getPermit() >= IDfACL.DF_PERMIT_WRITE) && (sysobject.getContentsId().isNull() == false))
            {
                result = true;
            }
        }
        return result;
    }

}
