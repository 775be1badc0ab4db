/*
 * True only when the first selected object is a distribution tracker whose status string is
 * exactly 13; any other object or status gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class DistributionUpdateIsInProgress implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        IDfPersistentObject perObj = context.getFirstObject();
        ID2cDistributionTracker tracker = null;
        String status = "";
        if(perObj instanceof ID2cDistributionTracker)
        {
        	tracker = (ID2cDistributionTracker) perObj;
        	status = tracker.getStatus();
        	// The check is a plain string equality, so only the exact text 13 matches, not a
        	// padded or zero-prefixed form.
        	if(status.equals("13"))
        		return true;
        	else
        		return false;        		
        }
        else
        	return false;
        
    }
}
