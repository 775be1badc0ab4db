package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2.api.methods.D2DISTCreateRecipientsRelationMethod;
import com.emc.d2.api.methods.D2DISTStartDistributionMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

/**
 * Prepares or updates a distribution.
 */
public final class DistributionPrepare
        implements IDistributionConstants {
	/**
	 * Do nothing.
	 */
	public DistributionPrepare() {
		super();
	}

	/**
	 * Prepare or update the distribution of the current object.
	 *
	 * @param context
	 * @return success root node
	 * @throws Exception
	 */
	public XmlNode process(final D2fsContext context)
	        throws Exception {
		// Returns a success root node; failures are raised through the exception manager instead.
		final XmlNode result = XmlFactory.getRootSuccess();
		final ParameterParser parameterParser = context.getParameterParser();
		IDfPersistentObject perObj = context.getFirstObject();

		// Get (if applicable) distribution configuration
		String sConfigName = parameterParser.getStringParameter("config_name", null); //$NON-NLS-1$

		// Retrieve document
		IDfSysObject sysObject = null;
		ID2DistributionConfig config = null;
		if (perObj instanceof IDfSysObject) {
			sysObject = (IDfSysObject) perObj;
		} else {
			D2fsExceptionManager.throwD2FailureException(context, "notASysObject", null); //$NON-NLS-1$
		}

		// Retrieve distribution tracker
		ID2cDistributionTracker tracker = null;
		// For a tracker object, its stored config_name takes precedence over the request
		// parameter.
		if (sysObject.getTypeName().equals("d2c_distribution_tracker")) { //$NON-NLS-1$
			tracker = (ID2cDistributionTracker) sysObject;
			sConfigName = tracker.getString("config_name"); //$NON-NLS-1$
		}

		if (sConfigName != null) {
			// Retrieve associated distribution configuration
			String[] currentDistrib = null;
			List<String> configNames = null;
			if (sysObject.getTypeName().equals("d2c_distribution_tracker")) { //$NON-NLS-1$
				configNames = D2ModuleDocConfig.findValidConfigNames(tracker.getDocument(),
				        "d2_distribution_config"); //$NON-NLS-1$
			} else {
				configNames = D2ModuleDocConfig.findValidConfigNames(sysObject,
				        "d2_distribution_config"); //$NON-NLS-1$
			}

			if (!configNames.contains(sConfigName)) {
				currentDistrib = new String[1];
				currentDistrib[0] = sysObject.getObjectName();
				// The configuration must be valid for the document; otherwise the request fails
				// before any tracker changes.
				D2fsExceptionManager.throwD2FailureException(context, "distributionMissing", null); //$NON-NLS-1$
			}

			config = D2DistributionConfig.getInstanceByName(context.getSession(), sConfigName);
		} else {
			List<String> configNames;
			configNames = D2ModuleDocConfig.findValidConfigNames(sysObject,
			        "d2_distribution_config"); //$NON-NLS-1$

			// Without a named configuration, the first valid one is used; with none, config stays
			// null and nothing is processed.
			if (configNames != null && configNames.size() != 0) {
				config = D2DistributionConfig.getInstanceByName(context.getSession(),
				        configNames.get(0).toString()); // Take the first found
			}
		}

		// Process attribute, if applicable
		String targetAttrName = null;
		if (config != null) {
			targetAttrName = config.getTargetAttribut();
		}
		final List<String> listAttrName = parameterParser.getListParameter("list"); //$NON-NLS-1$
		// Only the dialog return carries the target attribute; a null target name never matches,
		// so the call ends doing nothing.
		if (listAttrName.contains(targetAttrName)) {
			// Return from dialog box. On first pass, 'parameterParser.hasParameter' is null or no value.

			final String attrValue = parameterParser.getStringParameter(targetAttrName,
			        parameterParser.hasParameter(targetAttrName) ? "" : null); //$NON-NLS-1$
			final List<String> listValues = StringUtil.split(attrValue, "¬");

			if (tracker == null) {
				// Look up a tracker in preparation for the document and configuration
				tracker = D2cDistributionTracker.getObjectInPreparation(sysObject, config.getObjectName());
			}

			final boolean isPrepareAction = tracker == null;
			if (tracker == null) {
				String configLabelName = config.getLabelValue(context.getSessionLocale());
				if (configLabelName.length() == 0) {
					configLabelName = config.getObjectName();
				}
				tracker = D2cDistributionTracker.newObject(context.getSession(), configLabelName, sysObject);
				tracker.setString("config_name", config.getObjectName()); //$NON-NLS-1$
			}

			// A tracker already locked for update is rejected, so two concurrent edits cannot
			// overwrite recipients.
			if (tracker.isInUpdate()) {
				D2fsExceptionManager.throwD2FailureException(context, "updateInProgress", null); //$NON-NLS-1$
			}

			tracker.lockForUpdate(); // set status to 'update in progress'
			tracker.setXmlRecipients(listValues);
			// Saved before the method calls so they read the new recipients and status.
			tracker.save();

			if (sysObject.getTypeName().equals("d2c_distribution_tracker")) { //$NON-NLS-1$
				// Enforce that the document shall not be the tracker.
				sysObject = tracker.getDocument();
			}

			// A tracker already in status "11" is started directly; any other status is audited
			// and only gets its recipient relations built.
			if (tracker.getStatus().equals("11")) { //$NON-NLS-1$
				// Tracker status '11': start the distribution
				D2Method.startWithCallerInfo(context.getSession(), D2DISTStartDistributionMethod.class, Boolean.TRUE,
				        tracker.getObjectId());
			} else {
				// Create an audit trail
				D2AuditConfig.apply(sysObject,
				        isPrepareAction ? "d2_distribution_prepare" : "d2_distribution_update", //$NON-NLS-1$ //$NON-NLS-2$
				        tracker.getObjectName(), "", "", "", null); //$NON-NLS-1$

				D2Method.startWithCallerInfo(context.getSession(),
				        D2DISTCreateRecipientsRelationMethod.class, Boolean.TRUE,
				        tracker.getObjectId());
			}
		}

		return (result);
	}
}
