/*
 * Enables checkout when the first eligible selected object can be checked out, and holds the
 * shared set of type names that must not be modified. The set is filled once in the static
 * initializer and is also read by CanAddVersion and CanEdit. Adding a type here therefore blocks
 * versioning, checkout and the not-checked-out edit path for it.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Class CanCheckout.
 */
public final class CanCheckout implements ICondition
{

    /** The dont modify list. */
    public static Set<String> s_NoModifyType = new HashSet<>();

    /**
     * Names are matched exactly against getTypeName(), so a subtype of a listed type is not
     * blocked unless it is listed too.
     */
    static
    {
        s_NoModifyType.add("d2c_query");
        s_NoModifyType.add("d2_query_config");

        // Wizard stuff
        s_NoModifyType.add("d2c_query_wizard");
        s_NoModifyType.add("d2c_query_dql");
        s_NoModifyType.add("d2c_query_dql_wizard");
        s_NoModifyType.add("d2c_query_opensearch");

        s_NoModifyType.add("d2c_snapshot");
        s_NoModifyType.add("d2c_workflow_tracker");
        s_NoModifyType.add("d2c_distribution_tracker");
    }

    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int i = 0;
        int size = context.getObjectCount();
        for (; i < size; i++)
        {
            int obj_type = context.getId(i).getTypePart();
            // Cabinets and folders are excluded by the id's type part before the object is loaded.
            if ((obj_type != AttributeUtils.DM_CABINET) && (obj_type != AttributeUtils.DM_FOLDER))
            {
                IDfPersistentObject object = context.getObject(i);
                if ((object != null) && (object instanceof IDfSysObject))
                {
                    IDfSysObject sysobject = (IDfSysObject) object;
                    boolean hasAceatleastOne = sysobject.getPermit() >= IDfACL.DF_PERMIT_VERSION;
                    if ((sysobject.isCheckedOut() == false) && (CanCheckout.s_NoModifyType.contains(sysobject.getTypeName()) == false) && (hasAceatleastOne == true))
                    {
                        // The first object that is not checked out, is not a listed type and has
                        // version permit decides the result, and later objects are not considered.
                        // The result is true when that object has a null contents id; otherwise it
                        // is whether its content is available at the context location.
                        result = sysobject.getContentsId().isNull() ? true : D2BocsUtil.isContentAvailable(sysobject, context.getLocationId());
                        break;
                    }
                }
            }
        }
        return result;
    }
}
