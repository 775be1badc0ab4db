package com.emc.d2fs.dctm.api.services.lifecycle;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile.LifecycleOperation;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle service: moves the object of the profile through the life cycles that apply to it
 * (on an event, or to a target state), and lists or tests the states that it may enter next.
 */
public class D2LifecycleService extends D2AbstractService implements ID2ServiceMethod<D2LifecycleProfile> {

	@Override
	public D2ServiceResult execute(D2LifecycleProfile serviceProfile) throws Exception {
		D2LifecycleResult result = new D2LifecycleResult();
		IDfSession session = serviceProfile.getSession();
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		D2LifecycleManager manager = new D2LifecycleManager(sysObject);
		String event = serviceProfile.getEvent() == null ? null : serviceProfile.getEvent().toString();
		LifecycleOperation operation = serviceProfile.getOperation();

		// The action must not be null: a switch on a null enum throws NullPointerException.
		switch (serviceProfile.getAction()) {
			case CHANGE_STATE_ON_EVENT: {
				// without a transition on that event nothing changes, which is no failure
				ID2LifecycleReturn lifecycleReturn = manager.applyByMethod(sysObject, null, null, event, null);
				result.setSucceed(!lifecycleReturn.isFailed());
				// A state change can make a new version, so the current one is looked up.
				result.setObjectId(getCurrentId(session, sysObject));
				break;
			}
			case NEXT_STATE_ON_EVENT:
				result.getTransitionNames().addAll(manager.getNextStateNamesOnEvent(sysObject, event));
				result.setSucceed(!result.getTransitionNames().isEmpty());
				result.setObjectId(new ObjectId(sysObject.getObjectId().getId()));
				break;
			case NEXT_STATES:
				result.getTransitionNames().addAll(getNextStates(manager, sysObject, operation));
				result.setSucceed(!result.getTransitionNames().isEmpty());
				result.setObjectId(new ObjectId(sysObject.getObjectId().getId()));
				break;
			case TEST_NEXT_STATE:
				// Any next state counts, whatever its type; no object id is set.
				result.setSucceed(!getNextStates(manager, sysObject, null).isEmpty());
				break;
			case TEST_TRANSITION:
				result.setSucceed(!getNextStates(manager, sysObject, operation).isEmpty());
				result.setObjectId(new ObjectId(sysObject.getObjectId().getId()));
				break;
			case APPLY: {
				String targetState = serviceProfile.getTargetState();
				String transitionType = operation == null ? null : operation.toString();
				// Conditions are tested first, so a failing test throws before anything is
				// applied.
				ID2LifecycleReturn test = manager.testChangeStateConditions(sysObject, transitionType, targetState, event, true);
				if (test.isFailed()) {
					throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(session), test.getError());
				}
				ID2LifecycleReturn lifecycleReturn = manager.applyByMethod(sysObject, targetState, transitionType, event, null);
				if (lifecycleReturn.isFailed()) {
					throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(session), lifecycleReturn.getError());
				}
				result.setSucceed(true);
				result.setObjectId(getCurrentId(session, sysObject));
				break;
			}
			default:
				break;
		}
		return result;
	}

	/**
	 * The states that the object may enter next: for the start operation, or for an object
	 * without state in one of its life cycles, the entry states; otherwise the targets of the
	 * transitions that leave its states, of the type of the operation when one is given.
	 */
	private static List<String> getNextStates(D2LifecycleManager manager, IDfSysObject sysObject, LifecycleOperation operation)
		throws Exception {
		List<String> result = new ArrayList<String>();
		// Entry states come first in the list; a given operation other than START never lists
		// them.
		if (operation == LifecycleOperation.START || (operation == null && manager.hasEmptyStatus(sysObject))) {
			result.addAll(manager.getApplicableEntryStateNames(sysObject));
		}
		if (operation != LifecycleOperation.START) {
			for (String state : manager.getNextStateNames(sysObject)) {
				// Without an operation every next state is kept; states already listed as entry
				// states are not repeated.
				if ((operation == null || operation.toString().equals(manager.getNextStateType(sysObject, state))) && !result.contains(state)) {
					result.add(state);
				}
			}
		}
		return result;
	}

	/** The current version of the object, which the actions of a state may have made. */
	private static ObjectId getCurrentId(IDfSession session, IDfSysObject sysObject) throws Exception {
		IDfId id = session.getIdByQualification("dm_sysobject where i_chronicle_id = '" + sysObject.getChronicleId().getId() + "'");
		// Falls back to the object's own id when the query finds nothing.
		return new ObjectId(id == null || id.isNull() ? sysObject.getObjectId().getId() : id.getId());
	}
}
