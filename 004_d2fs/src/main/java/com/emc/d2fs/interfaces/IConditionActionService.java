package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Evaluate conditions and process actions of configuration.
 */
public interface IConditionActionService extends ID2fsService {

    /**
     * Evaluate condition of a configuration.
     * @param context contains user session and current objectId
     * @param args arguments, depending on service
     * @return true if condition resolved, false otherwise
     * @throws Exception Application exceptions
     */
    boolean evalCondition(Context context, List<Attribute> args) throws Exception;

    /**
     * Process a DYNAMIC configuration. Call Java action and fill arguments list.
     * @param context contains user session and current objectId
     * @param args arguments, depending on service
     * @return arguments list
     * @throws Exception Application exceptions
     */
    List<Attribute> evalDynamicAction(Context context, List<Attribute> args) throws Exception;

}
