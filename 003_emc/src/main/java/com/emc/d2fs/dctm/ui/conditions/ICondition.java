package com.emc.d2fs.dctm.ui.conditions;

import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Implementations decide validity from the session context and the shared bag; any exception from
 * isValid propagates to the caller.
 */
public interface ICondition {

    /**
     * String constants shared by condition implementations.
     */
    final static String CLASS = "class";
    final static String EQUALS = "equals";
    final static String VALUE = "value";
    final static String PARAMETER = "parameter";
    final static String DEFAULT = "default";
    final static String ATTRIBUTE = "attribute";
    final static String REDIRECT_REFERENCE = "redirectReference";
    final static String REDIRECT_REFERENCE_SOURCE = "SOURCE";

    /**
     * Indicate if the condition is valid
     * 
     * @param context
     *            context (session is initialized)
     * @param dynamicControlsContext
     *            Bag
     * @return valid or not
     */
    boolean isValid(D2fsContext context, Map<String, Object> dynamicControlsContext) throws Exception;

}
