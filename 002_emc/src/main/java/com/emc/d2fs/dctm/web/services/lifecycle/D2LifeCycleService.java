/*
 * Exposes document lifecycle operations to service callers and turns each outcome into a
 * LifeCycleResult or a list of attributes. changeState, changeStateMass and
 * testChangeStateConditions put the document id into the context's parameter parser and delegate
 * to D2LifeCycleServiceHandler. The event, next-state, test and apply methods instead build a
 * D2LifecycleProfile through getProfile, run it through the service returned by getDfsApiService,
 * and copy the id, success flag and sometimes the transition names into a new LifeCycleResult.
 * Those profile-based methods wrap any exception in D2fsException. getChangeStateSignoffParameters
 * reads sign-off settings for a target state straight from a D2LifecycleManager.
 */
package com.emc.d2fs.dctm.web.services.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile.LifecycleAction;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile.LifecycleEvent;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile.LifecycleOperation;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleResult;
import com.emc.d2fs.dctm.lifecycle.D2LifeCycleServiceHandler;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ID2LifeCycleService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.ArrayList;
import java.util.List;

public class D2LifeCycleService extends D2fsAbstractService implements ID2LifeCycleService {
	/**
	 * Both state-changing entry points set refreshReference = true; testChangeStateConditions,
	 * which only checks conditions, leaves it unset.
	 */
	@InjectSession(redirectReference = RedirectReferenceType.SOURCE, refreshReference = true)
	public LifeCycleResult changeState(Context context, String docId, String targetState, String event, String operation, List<Attribute> parameters) throws Exception {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		// The parser is built from the caller's attributes first, so the id set below goes into
		// that parser; with a null docId, the id is whatever the supplied parameters hold.
		d2fs_Cxt.setParameterParser(parameters);
		if (docId != null) {
			d2fs_Cxt.getParameterParser().setParameter("id", docId);
		}

		// The handler reads the document from the context parameters, so only the state, event and
		// operation are passed explicitly.
		return (D2LifeCycleServiceHandler.changeState(d2fs_Cxt, targetState, event, operation));
	}

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE, refreshReference = true)
	public List<LifeCycleResult> changeStateMass(Context context, String docId, String targetState, String event, String operation, List<Attribute> parameters) throws Exception {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		d2fs_Cxt.setParameterParser(parameters);
		if (docId != null) {
			d2fs_Cxt.getParameterParser().setParameter("id", docId);
		}

		List<LifeCycleResult> result = new ArrayList<LifeCycleResult>();

		// Each object in the context is handled on its own, so a rejected object does not stop the
		// others; the list gets one result per object, in context order.
		for (int i = 0; i < d2fs_Cxt.getObjectCount(); i++) {
			IDfSysObject obj = (IDfSysObject) d2fs_Cxt.getObject(i);
			LifeCycleResult changeStateResult = null;

			try {
				// A D2fsException from the condition test becomes a failed result, with the
				// exception message stored in referenceId. Any other exception leaves the loop and
				// aborts the whole batch, discarding results already gathered.
				changeStateResult = D2LifeCycleServiceHandler.testChangeStateConditions(d2fs_Cxt, obj, targetState, event);
			} catch (D2fsException dme) {
				changeStateResult = new LifeCycleResult();
				changeStateResult.setHasNewLocation(false);
				changeStateResult.setId(obj.getObjectId().toString());
				changeStateResult.setSuccess(false);
				changeStateResult.setReferenceId(dme.getMessage());
			}

			// The state change runs only when the test passed, and its result replaces the test
			// result. For example, with three objects where the second fails its test, the list
			// holds the change result, the failure result, then the change result.
			if (changeStateResult.isSuccess()) {
				changeStateResult = D2LifeCycleServiceHandler.changeState(d2fs_Cxt, obj, targetState, event, operation);
			}

			result.add(changeStateResult);
		}
		return result;
	}

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public LifeCycleResult testChangeStateConditions(Context context, String docId, String targetState, String event) throws Exception {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		// Unlike the two change methods, no parser is built from caller attributes here, so the id
		// is added to the parser the context already has.
		if (docId != null) {
			d2fs_Cxt.getParameterParser().setParameter("id", docId);
		}

		return D2LifeCycleServiceHandler.testChangeStateConditions(d2fs_Cxt, targetState, event);
	}

	@InjectSession
	public LifeCycleResult changeStateOnEvent(Context context, String docId, String targetState, String event) throws D2fsException {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		// Only the event goes into the profile; the operation is passed as null so getProfile
		// leaves it unset.
		D2LifecycleProfile profile = getProfile(d2fs_Cxt, LifecycleAction.CHANGE_STATE_ON_EVENT, docId, event, null);

		ID2Service service = getDfsApiService(d2fs_Cxt);

		try {
			D2LifecycleResult lifRes = service.execute(profile);
			LifeCycleResult result = new LifeCycleResult();
			ObjectId objId = lifRes.getObjectId();
			// A result without an object id keeps its id unset instead of failing.
			if (objId != null) {
				result.setId(objId.getId());
			}
			result.setSuccess(lifRes.isSucceed());
			return result;
		} catch (Exception e) {
			// Checked and runtime exceptions alike, including ones thrown while copying the
			// result, reach the caller as D2fsException.
			throw new D2fsException(e);
		}
	}

	@InjectSession
	public LifeCycleResult nextStateOnEvent(Context context, String docId, String event) throws D2fsException {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		D2LifecycleProfile profile = getProfile(d2fs_Cxt, LifecycleAction.NEXT_STATE_ON_EVENT, docId, event, null);

		ID2Service service = getDfsApiService(d2fs_Cxt);

		try {
			D2LifecycleResult lifRes = service.execute(profile);
			LifeCycleResult result = new LifeCycleResult();
			ObjectId objId = lifRes.getObjectId();
			if (objId != null) {
				result.setId(objId.getId());
			}
			result.setSuccess(lifRes.isSucceed());
			// The names from the lifecycle result are appended to the list the new result already
			// holds.
			result.getTransitionNames().addAll(lifRes.getTransitionNames());
			return result;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	public LifeCycleResult nextStates(Context context, String docId, String operation) throws D2fsException {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		// This action uses an operation but no event, the reverse of the two event-based methods
		// above.
		D2LifecycleProfile profile = getProfile(d2fs_Cxt, LifecycleAction.NEXT_STATES, docId, null, operation);

		ID2Service service = getDfsApiService(d2fs_Cxt);

		try {
			D2LifecycleResult lifRes = service.execute(profile);
			LifeCycleResult result = new LifeCycleResult();
			ObjectId objId = lifRes.getObjectId();
			if (objId != null) {
				result.setId(objId.getId());
			}
			result.setSuccess(lifRes.isSucceed());
			result.getTransitionNames().addAll(lifRes.getTransitionNames());
			return result;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	public LifeCycleResult testNextState(Context context, String docId) throws D2fsException {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		D2LifecycleProfile profile = getProfile(d2fs_Cxt, LifecycleAction.TEST_NEXT_STATE, docId, null, null);

		ID2Service service = getDfsApiService(d2fs_Cxt);

		try {
			D2LifecycleResult lifRes = service.execute(profile);
			LifeCycleResult result = new LifeCycleResult();
			// Only the success flag is returned; no id or transition names are copied.
			result.setSuccess(lifRes.isSucceed());
			return result;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	public LifeCycleResult testTransition(Context context, String docId, String operation) throws D2fsException {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		// The profile carries the operation and no event.
		D2LifecycleProfile profile = getProfile(d2fs_Cxt, LifecycleAction.TEST_TRANSITION, docId, null, operation);
		ID2Service service = getDfsApiService(d2fs_Cxt);

		try {
			D2LifecycleResult lifRes = service.execute(profile);
			LifeCycleResult result = new LifeCycleResult();
			ObjectId objId = lifRes.getObjectId();
			if (objId != null) {
				result.setId(objId.getId());
			}
			result.setSuccess(lifRes.isSucceed());
			return result;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	public LifeCycleResult apply(Context context, String docId, String targetState, String event) throws D2fsException {
		D2fsContext d2fs_Cxt = (D2fsContext) context;
		D2LifecycleProfile profile = getProfile(d2fs_Cxt, LifecycleAction.APPLY, docId, event, null);

		// This is the only profile-based method that puts a target state into the profile, after
		// getProfile has set the action, identity and event.
		profile.setTargetState(targetState);

		ID2Service service = getDfsApiService(d2fs_Cxt);

		try {
			D2LifecycleResult lifRes = service.execute(profile);
			LifeCycleResult result = new LifeCycleResult();
			// This line assumes the apply result always carries an object id. A null id throws
			// here, and the exception is wrapped like any other failure.
			result.setId(lifRes.getObjectId().getId());
			result.setSuccess(lifRes.isSucceed());
			return result;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public List<Attribute> getChangeStateSignoffParameters(Context context, String docId, String targetState) throws D2fsException {
		List<Attribute> result = new ArrayList<Attribute>();
		D2fsContext d2fsContext = (D2fsContext) context;

		try {
			// The document is loaded by its id from the injected session context; the lifecycle
			// manager below reads its settings from that object.
			final IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(docId);
			final D2LifecycleManager lifecycle = new D2LifecycleManager(sysObject);

			if (lifecycle != null) {
				final String signoff_required = ArrayUtil.join(
						lifecycle.getNextStateSignoffRequired(sysObject, targetState), "\u00ac");
				final String intention_required = ArrayUtil.join(
						lifecycle.getNextStateSignoffIntentionRequired(sysObject, targetState), "\u00ac");
				final String intention_dict = ArrayUtil.join(
						lifecycle.getNextStateSignoffIntentionDictionary(sysObject, targetState), "\u00ac");
				// The attribute names are fixed, so a caller finds the three values under these
				// keys whatever the lifecycle returns.
				result.add(AttributeUtils.createAttribute("signoff_required", signoff_required));
				result.add(AttributeUtils.createAttribute("signoff_intention_required", intention_required));
				result.add(AttributeUtils.createAttribute("signoff_intention_dictionary", intention_dict));
			}
		} catch (DfException e) {
			// Only DfException is wrapped here; other exceptions pass through unchanged.
			throw new D2fsException(e);
		}

		return result;
	}

	// private methods
	private D2LifecycleProfile getProfile(D2fsContext context, LifecycleAction action, String id,
			String event, String operation) {
		final D2LifecycleProfile profile = new D2LifecycleProfile();
		profile.setAction(action);
		// The identity pairs the given id with the context's current docbase, so every profile
		// targets the repository of the current session.
		profile.setObjectIdentity(new ObjectIdentity(new ObjectId(id), context.getCurrentDocbase()));

		// A null or empty event leaves the profile's event unset instead of looking it up; the
		// operation check below follows the same rule.
		if (event != null && !event.isEmpty()) {
			profile.setEvent(LifecycleEvent.get(event));
		}
		if (operation != null && !operation.isEmpty()) {
			profile.setOperation(LifecycleOperation.get(operation));
		}

		return profile;
	}
}
