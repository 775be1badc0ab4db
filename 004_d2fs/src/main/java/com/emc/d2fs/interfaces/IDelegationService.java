package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Each operation reports success as a boolean instead of throwing for a normal refusal.
 */
public interface IDelegationService extends ID2fsService {

    /**
     * Apply delegation.
     *
     * @param context session context
     * @param folderId folderId
     * @param args arguments
     * @return true if apply is success, false otherwise
     * @throws Exception application exceptions
     */
    boolean applyDelegation(Context context, String folderId,  List<Attribute> args) throws Exception;


    /**
     * Cancel delegation.
     *
     * @param context session context
     * @param folderId folderId
     * @param args arguments, first in the list will be the action
     * @return true if delete is success, false otherwise
     * @throws Exception application exceptions
     */
    boolean undoDelegation(Context context, String folderId,  List<Attribute> args) throws Exception;

    /**
     * Remove delegation.
     *
     * @param context session context
     * @param folderId folderId
     * @param args arguments
     * @return true if remove is success, false otherwise
     * @throws Exception application exceptions
     */
    boolean deleteDelegation(Context context, String folderId, List<Attribute> args) throws Exception;

}
