/*
 * True when the first selected object is a distribution tracker whose status equals one of the
 * entries in the value attribute, separated by the ¬ character. Any other object, or no match,
 * gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class HasDistributionStatus implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
    	boolean result = false;
        String              statusValue    = (String)attributes.get("value");
        // Example: a value of 2¬5 gives the entries 2 and 5, so a tracker with status 5 matches.
        List                statusValueList = StringUtil.split(statusValue, "\u00ac");
        
        IDfPersistentObject perObj = context.getFirstObject();
        ID2cDistributionTracker tracker = null;
        String status = "";
        if(perObj instanceof ID2cDistributionTracker)
        {
        	tracker = (ID2cDistributionTracker) perObj;
        	status = tracker.getStatus();
        	for (int i = 0; i < statusValueList.size(); i++)
        	{
        		statusValue = statusValueList.get(i).toString();
        		// The first matching entry returns at once; result is never changed, so falling
        		// out of the loop returns false.
        		if(status.equals(statusValue))
        			return true;
        	}
        	return result;
        }
        else
        	return false;

    }
}
