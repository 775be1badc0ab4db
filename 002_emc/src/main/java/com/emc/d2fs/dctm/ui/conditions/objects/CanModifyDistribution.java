/*
 * Allows changing a distribution only when the first selected object is a distribution tracker
 * whose config_name is still one of the distribution configs valid for the tracked document. Any
 * other object gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanModifyDistribution implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        IDfPersistentObject perObj = context.getFirstObject();
        if(perObj instanceof ID2cDistributionTracker)
        {
        	ID2cDistributionTracker tracker = (ID2cDistributionTracker) perObj;
            IDfSysObject documentTracker = tracker.getDocument();
            // Valid configs are looked up for the tracked document, not the tracker, so a tracker
            // whose config no longer applies to that document fails the contains check.
            List<String> configNames = D2ModuleDocConfig.findValidConfigNames(documentTracker, "d2_distribution_config");
            return configNames.contains(tracker.getString("config_name"));
        }
        else
        	return false;
    }
}
