package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2.api.methods.D2DISTStartDistributionMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

/**
 * Handles the launchDistribution service: validates the configuration, updates recipients or locks
 * the tracker, then starts the distribution method.
 */
public class DistributionLaunch
        implements IDistributionConstants {
	/**
	 * Process 'launchDistribution' service.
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

		// The document id is required; when null and the current object is a tracker, the
		// tracker's own document is used.
		final IDfId iDocId = parameterParser.getIdParameter("docId", true);

		IDfSysObject sysObject = null;
		ID2DistributionConfig config = null;
		if (perObj instanceof IDfSysObject) {
			sysObject = (IDfSysObject) perObj;
		} else {
			D2fsExceptionManager.throwD2FailureException(context, "notASysObject", null); //$NON-NLS-1$
		}

		ID2cDistributionTracker tracker = null;
		// When the current object is itself a tracker, its stored config_name overrides any
		// request parameter.
		if (sysObject.getTypeName().equals("d2c_distribution_tracker")) { //$NON-NLS-1$
			tracker = (ID2cDistributionTracker) sysObject;
			sConfigName = tracker.getString("config_name"); //$NON-NLS-1$
		}

		if (sConfigName != null) {
			List<String> configNames = null;
			if (sysObject.getTypeName().equals("d2c_distribution_tracker")) { //$NON-NLS-1$
				// Validity is checked against the tracked document, not the tracker object.
				configNames = D2ModuleDocConfig.findValidConfigNames(tracker.getDocument(),
				        "d2_distribution_config"); //$NON-NLS-1$
			} else {
				configNames = D2ModuleDocConfig.findValidConfigNames(sysObject,
				        "d2_distribution_config"); //$NON-NLS-1$
			}

			// Verify that this distribution is valid for the document
			if (!configNames.contains(sConfigName)) {
				D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null); //$NON-NLS-1$
			}

			config = D2DistributionConfig.getInstanceByName(context.getSession(), sConfigName);
		} else {
			// With no configuration named, the document's valid configuration is taken and its
			// name is reused for the tracker lookup.
			config = D2DistributionConfig.findValidConfig(sysObject);
			if (config == null) {
				D2fsExceptionManager.throwD2FailureException(context, "distributionMissing", null); //$NON-NLS-1$
			}
			sConfigName = config.getObjectName();
		}

		if (tracker == null) {
			// Look up an existing tracker for the document and configuration
			tracker = D2cDistributionTracker.getObject(sysObject, sConfigName);
		}

		final String targetAttrName = config.getTargetAttribut();
		final List<String> listAttrName = parameterParser.getListParameter("list"); //$NON-NLS-1$

		// The target attribute appears in the list only on the return from the recipient dialog;
		// otherwise this is the first pass.
		if (listAttrName.contains(targetAttrName)) {
			// Return from dialog box. On first pass, 'parameterParser.hasParameter' is null or no value.

			final String attrValue = parameterParser.getStringParameter(targetAttrName,
			        parameterParser.hasParameter(targetAttrName) ? "" : null); //$NON-NLS-1$
			// Recipients arrive as one value separated by "¬"; an absent parameter yields null and
			// a present but empty one "".
			final List<String> listValues = StringUtil.split(attrValue, "¬");

			// Captured before creation so that only a newly created tracker is audited as a
			// prepare.
			final boolean isPrepareAction = tracker == null;

			if (tracker == null) {			// Create tracker if not exist
				String configLabelName = config.getLabelValue(context.getSessionLocale());
				if (configLabelName.length() == 0) {
					configLabelName = config.getObjectName();
				}
				tracker = D2cDistributionTracker.newObject(context.getSession(), configLabelName, sysObject);
				tracker.setString("config_name", config.getObjectName()); //$NON-NLS-1$
			}

			tracker.lockForUpdate(); // set status to 'update in progress'
			tracker.setXmlRecipients(listValues);

			if ((iDocId.isNull() && sysObject.getTypeName().equals("d2c_distribution_tracker")) == true) { //$NON-NLS-1$
				sysObject = tracker.getDocument();
			} else {
				sysObject = (IDfSysObject) context.getSession().getObject(iDocId);
			}

			tracker.fixDocumentVersion(sysObject);
			tracker.save();

			if (isPrepareAction) {
				D2AuditConfig.apply(sysObject, "d2_distribution_prepare", tracker.getObjectName(), "", "", "",
				        null); //$NON-NLS-1$
			}
		} else {
			// Show dialog box process

			if ((iDocId.isNull() && sysObject.getTypeName().equals("d2c_distribution_tracker")) == true) { //$NON-NLS-1$
				sysObject = tracker.getDocument();
			} else {
				sysObject = (IDfSysObject) context.getSession().getObject(iDocId);
			}
			final ID2cDistributionTracker inProgressTracker = D2cDistributionTracker.getObjectInProgress(sysObject,
			        sConfigName);

			// On the first pass the tracker may not exist yet; it is then created on return from
			// the dialog.
			if (tracker != null && tracker.isInUpdate()) {
				D2fsExceptionManager.throwD2FailureException(context, "updateInProgress", null); //$NON-NLS-1$
			}

			if (inProgressTracker != null) {
				D2fsExceptionManager.throwD2FailureException(context, "distributionAlreadyInProgress", null); //$NON-NLS-1$
			}

			if (tracker != null) {
				// The document version is fixed and the tracker locked before saving, so the
				// saved state carries the lock.
				tracker.fixDocumentVersion(sysObject);
				tracker.lockForUpdate(); // set status to 'update in progress'
				tracker.save();
			}
		}

		// The distribution method is started only when a tracker exists.
		if (tracker != null) {
			D2Method.startWithCallerInfo(context.getSession(),
			        D2DISTStartDistributionMethod.class, Boolean.TRUE,
			        tracker.getObjectId());
		}
		return (true);
	}

}
