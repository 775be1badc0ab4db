/*
 * Enables checking in a native annotation only when every selected item resolves to a sysobject
 * whose note is checked out. Plain sysobjects are tested directly, and a queue item is tested
 * through the first packaged sysobject of its workitem. Any other object type disables the action.
 * The loop starts from true for a non-empty selection and stops at the first failure, and
 * hasCheckedOutNote performs the per-document check.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.comments.D2cNote;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanCheckinNativeAnnotation implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int size = context.getObjectCount();
        // An empty selection yields false; otherwise the result stays true until some item fails.
        result = (size > 0);
        int i = 0;
        for (; i < size; i++)
        {
            IDfPersistentObject object = context.getObject(i);
            if ((object != null) && (object instanceof IDfSysObject))
            {
                IDfSysObject sysObject = (IDfSysObject) object;
                result = hasCheckedOutNote(sysObject);
                if (result == false)
                {
                    break;
                }
            }
            else if ((object != null) && (object instanceof IDfQueueItem))
            {
                IDfQueueItem cdo = (IDfQueueItem) object;
                // A queue item with no workitem, or whose package list is null or empty, leaves
                // the result as it was. Such an item neither passes nor fails the selection on its
                // own.
                if (cdo.getWorkitem() != null)
                {
                    try
                    {
                        List< ? extends IDfSysObject> listObjects = D2WorkflowUtils.getPackagedSysObjects(cdo.getWorkitem());
                        if ((listObjects != null) && (listObjects.size() > 0))
                        {
                            if (listObjects.get(0) instanceof IDfSysObject)
                            {
                                IDfSysObject sysObject = listObjects.get(0);
                                result = hasCheckedOutNote(sysObject);
                                if (result == false)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    catch (DfException e)
                    {
                        // No accessible. Can't enable action
                        result = false;
                        // A failure to read the workitem's packages disables the action instead of
                        // letting the exception escape.
                        break;
                    }
                }
            }
            else
            {
                // Action is not allowed for other type of object
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Looks up the document's note with D2cNote.getNote and returns the note's
     * isCheckedOutBy(null) answer. A document without a note gives false.
     */
    private boolean hasCheckedOutNote(IDfSysObject myObject) throws DfException
    {
        boolean result = false;

        ID2cNote note = D2cNote.getNote(myObject, null);
        if (note != null)
        {
            result = note.isCheckedOutBy(null);
        }
        return result;
    }

}
