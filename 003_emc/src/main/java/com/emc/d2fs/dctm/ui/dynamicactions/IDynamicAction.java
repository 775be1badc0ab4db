/*
 * Declares the contract for computing an action string from a D2fs context whose session is
 * initialized and a shared map of dynamic-control values. It also holds the string constants for
 * the configuration keys and action names used with it; interface fields are implicitly public
 * static final.
 */
package com.emc.d2fs.dctm.ui.dynamicactions;

import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public interface IDynamicAction {

    public final static String CLASS = "class";
    public final static String POSITION = "pos";
    public final static String ACTION = "action";
    public final static String EVENT_ACTION = "event-action";
    public final static String CHANNEL_EVENT = "CHANNEL_EVENT";
    public final static String LOCATE_N_REFRESH = "locateAndRefresh";
    public final static String REFRESH_CHECKOUT_STATE = "refreshCheckoutState";
    public final static String REFRESH_WIDGET = "refreshWidget";

    /**
     * calculate a dynamic action
     * 
     * @param context
     *            context (session is initialized)
     * @param dynamicControlsContext
     *            bag
     * @return the action
     */
    String getAction(D2fsContext context, Map<String, Object> dynamicControlsContext) throws Exception;

}
