package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.destroyresult.Destroyresult;
import com.seldevia.fc.common.DfException;

import java.util.List;

/**
 * Destruction of objects, one or many, and whether a dialog must be shown first.
 */
public interface IDestroyService extends ID2fsService {

    /**
     * Destroys the objects.
     */
    Destroyresult destroyAll(Context context, List<String> idsList, List<Attribute> attributes) throws Exception;

    /**
     * Destroys the object.
     */
    Destroyresult destroy(Context context, String id, List<Attribute> attributes) throws Exception;

    /**
     * Tells whether a dialog must be shown before the object is destroyed.
     */
    boolean isDialogRequired(Context context, String id) throws D2fsException, DfException;

}
