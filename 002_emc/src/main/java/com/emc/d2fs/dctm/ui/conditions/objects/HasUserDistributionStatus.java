/*
 * Checks the recipient-level distribution status for the first selected object. It takes
 * config_name from the request parameters, finds the in-progress distribution tracker for that
 * object and config, and reads the status from the description of the tracker's recipient
 * relation. The result is true when that status equals one of the ¬-separated entries of the value
 * attribute; a non-sysobject, no tracker or no match gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public class HasUserDistributionStatus implements ICondition {

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes)
			throws Exception {
        ParameterParser parameterParser = context.getParameterParser();
        IDfPersistentObject perObj = context.getFirstObject();
        // A missing config_name parameter is passed on to the tracker lookup as null.
        String sConfigName = parameterParser.getStringParameter(
                "config_name", null);
        IDfSysObject sysObject = null;
        if(perObj instanceof IDfSysObject)
        {
        	sysObject = (IDfSysObject) perObj;
        	// Looks up the in-progress tracker for this object and config; when there is
        	// none, the condition gives false.
        	ID2cDistributionTracker tracker = D2cDistributionTracker.getObjectInProgress(sysObject,sConfigName);
        	if (tracker == null)
        		return false;
        	IDfRelation recipientRelation = tracker.getRecipientRelation();
        	String status = recipientRelation.getDescription();
        	List<?> statusValueList = StringUtil.split((String)attributes.get("value"), "\u00ac");
			for (int i = 0; i < statusValueList.size(); i++) {
				String statusValue = statusValueList.get(i).toString();
				if(status.equals(statusValue))
					return true;
			}

        }
        
        return false;
	}
	
	
}
