package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

public class DistributionStop
        implements IDistributionConstants {
	/**
	 * Stop the distribution of the current object.
	 *
	 * @param context
	 * @return true
	 * @throws Exception
	 */
	public boolean process(final D2fsContext context)
	        throws Exception {
		final ParameterParser parameterParser = context.getParameterParser();
		IDfPersistentObject perObj = context.getFirstObject();
		String sConfigName = parameterParser.getStringParameter("config_name", null); //$NON-NLS-1$

		IDfSysObject sysObject = null;
		if (perObj instanceof IDfSysObject) {
			sysObject = (IDfSysObject) perObj;
		} else {
			D2fsExceptionManager.throwD2FailureException(context, "notASysObject", null); //$NON-NLS-1$
		}

		ID2cDistributionTracker tracker = null;
		if (sysObject.getTypeName().equals("d2c_distribution_tracker")) { //$NON-NLS-1$
			tracker = (ID2cDistributionTracker) sysObject;
			sConfigName = tracker.getString("config_name"); //$NON-NLS-1$
		}

		// The configuration check applies whenever a configuration name is known, against the
		// tracked document or the plain document itself.
		if (sConfigName != null) {
			final List<String> configNames = D2ModuleDocConfig.findValidConfigNames(
			        tracker != null ? tracker.getDocument() : sysObject, "d2_distribution_config"); //$NON-NLS-1$
			// Verify that this distribution is valid for the document
			if (!configNames.contains(sConfigName)) {
				D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null); //$NON-NLS-1$
			}
		}

		if (tracker == null) {
			// When no tracker matches, the request succeeds without changing anything.
			tracker = D2cDistributionTracker.getObject(sysObject, sConfigName);
		}

		if (tracker != null) {
			// Status "12" is set on the tracker and the stop is audited against the tracked
			// document.
			tracker.changeTrackerStatus("12"); //$NON-NLS-1$
			D2AuditConfig.apply(tracker.getDocument(), "d2_distribution_stop", tracker.getObjectName(), "", "", "",
			        null); //$NON-NLS-1$
		}
		return (true);
	}
}
