package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

/**
 * Records the answer of the session's user to a distribution of the current object: "accept" or
 * "reject" (the "action" parameter) for the distribution in progress of the "config_name"
 * configuration. The answer becomes the state of the user's recipient relation and is audited on
 * the distributed document.
 */
public class DistributionAction implements IDistributionConstants {

	/**
	 * @return true once the answer is recorded
	 */
	public boolean process(final D2fsContext context) throws Exception {
		final ParameterParser parameterParser = context.getParameterParser();
		final String configName = parameterParser.getStringParameter(PARAM_CONFIG_NAME, null);
		final String action = parameterParser.getStringParameter(PARAM_ACTION, null);

		final IDfPersistentObject perObj = context.getFirstObject();
		// Anything but a sysobject is refused before the tracker lookup, which takes an
		// IDfSysObject.
		if (!(perObj instanceof IDfSysObject)) {
			D2fsExceptionManager.throwD2FailureException(context, "notASysObject", null); //$NON-NLS-1$
		}

		// Only "accept" and "reject" map to states 4 and 5. Any other action, or none, is refused
		// as insufficient rights.
		final String state;
		if (ACTION_ACCEPT.equals(action)) {
			state = STATE_ACCEPTED;
		} else if (ACTION_REJECT.equals(action)) {
			state = STATE_REJECTED;
		} else {
			// The null keeps the final variable assigned for the compiler, which cannot tell that
			// the call below throws.
			state = null;
			D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null); //$NON-NLS-1$
		}

		final ID2cDistributionTracker tracker = D2cDistributionTracker.getObjectInProgress((IDfSysObject) perObj, configName);
		// A missing tracker and a missing recipient relation are refused alike.
		final IDfRelation recipientRelation = (tracker == null) ? null : tracker.getRecipientRelation();
		// Only a recipient of a distribution in progress can answer it.
		if (recipientRelation == null) {
			D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null); //$NON-NLS-1$
		}

		// An answer already given is final.
		final String currentState = recipientRelation.getDescription();
		// States 4 and 5 are final, while states 1 to 3 can still be answered.
		if (STATE_ACCEPTED.equals(currentState) || STATE_REJECTED.equals(currentState)) {
			D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null); //$NON-NLS-1$
		}

		recipientRelation.setDescription(state);
		recipientRelation.save();
		// The audit event is named from the action, for example "d2_distribution_accept".
		D2AuditConfig.apply(tracker.getDocument(), "d2_distribution_" + action, tracker.getObjectName(), "", "", "",
		        null); //$NON-NLS-1$
		return true;
	}
}
