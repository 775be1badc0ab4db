/*
 * Compares the tracker_state of the first selected object, when it is a workflow tracker, with the
 * integer given in the condition attribute value. It is true only on an exact match, and false for
 * any other first object.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HasWorkflowTrackerState implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(HasWorkflowTrackerState.class.getName());

    @Override
    public boolean isValid(D2fsContext p_oContext, Map<String, Object> p_oAttributes) throws Exception {
        boolean result = false;
        // The expected state comes as text from the condition's attributes, for example "2", and
        // is parsed below.
        String stateValue = (String) p_oAttributes.get("value");
        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException, which the
            // RuntimeException catch absorbs, so result stays false.
            int iTrackerState = Integer.parseInt(stateValue);
            IDfPersistentObject perObject = p_oContext.getFirstObject();
            if (perObject instanceof ID2cWorkflowTracker) {
                final ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) perObject;
                // Example: with value "2" and tracker_state 2 the result is true; with
                // tracker_state 3 it stays false.
                if (tracker.getInt("tracker_state") == iTrackerState) {
                    result = true;
                }
            }
        } catch (RuntimeException e) {
            LOG.error("{}", e);
        }

        return result;
    }

}
