/*
 * Reads a life cycle configuration and runs the actions of one of its states on a document.
 * executeActions checks that the life cycle applies and finds the state's position in state_names.
 * It uses that same position in state_acl_configs and state_version_labels to apply a security
 * configuration and a version label to a freshly fetched copy of the document. It then saves that
 * copy and records an audit event. Failures of the checks come back as messages in a Result, while
 * repository errors are thrown as DfException.
 */
package com.emc.d2.api.config.modules.lifecycle;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.acl.ID2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A life cycle (d2_lifecycle_config): "start_state", "state_attribute", "execute_actions_on_start",
 * and for each state ("state_names") the security configuration it applies ("state_acl_configs",
 * empty for none) and the version label it sets ("state_version_labels", empty for none).
 */
public class D2LifecycleConfig extends D2Config implements ID2LifecycleConfig {

	public static final String TYPE_NAME = "d2_lifecycle_config";

	public D2LifecycleConfig() {
	}

	public static ID2LifecycleConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : asConfig(ID2LifecycleConfig.class, D2LifecycleConfig.class, object);
	}

	public String getStartStateName() throws DfException {
		return getOptionalString("start_state");
	}

	public String getStateAttribute() throws DfException {
		return getOptionalString("state_attribute");
	}

	public boolean getExecuteActionsOnStart() throws DfException {
		return getOptionalBoolean("execute_actions_on_start");
	}

	public ID2LifecycleReturn executeActions(IDfSession session, IDfSysObject sysObject, String stateName, String transition,
			List<String> configNames, String event) throws DfException {
		Result result = new Result();
		// A null or empty list skips this check; otherwise this life cycle's own name must be
		// listed, or nothing is changed.
		if (configNames != null && !configNames.isEmpty() && !configNames.contains(getObjectName())) {
			result.errors.add("The life cycle " + getObjectName() + " does not apply to " + sysObject.getObjectName());
			return result;
		}
		List<String> states = getRepeatingStrings("state_names");
		// This position is the index used in the parallel repeating attributes below.
		int index = states.indexOf(stateName);
		if (index < 0) {
			result.errors.add("Unknown state " + stateName + " in the life cycle " + getObjectName());
			return result;
		}
		// The object is fetched again by id from the given session, and that instance is the one
		// changed, not the argument.
		IDfSysObject object = (IDfSysObject) session.getObject(sysObject.getObjectId());
		String stateAttribute = getStateAttribute();
		if (!StringUtil.isNullOrEmpty(stateAttribute)) {
			object.setString(stateAttribute, stateName);
		}
		List<String> aclConfigs = getRepeatingStrings("state_acl_configs");
		// The size check lets state_acl_configs be shorter than state_names: with states [draft,
		// approved] and configs [acl1], approved changes no security.
		if (index < aclConfigs.size() && !StringUtil.isNullOrEmpty(aclConfigs.get(index))) {
			ID2AclConfig aclConfig = D2AclConfig.getInstanceByName(session, aclConfigs.get(index));
			if (aclConfig == null) {
				result.errors.add("Unknown security configuration " + aclConfigs.get(index));
				// Returns before saving, so the state attribute set above is not saved by this
				// call.
				return result;
			}
			aclConfig.applyForObject(object);
		}
		List<String> labels = getRepeatingStrings("state_version_labels");
		if (index < labels.size() && !StringUtil.isNullOrEmpty(labels.get(index))) {
			object.mark(labels.get(index));
		}
		object.saveLock();
		// The event name is built from the transition, for example "start" gives
		// d2_lifecycle_start.
		D2AuditConfig.apply(object, "d2_lifecycle_" + transition, getObjectName(), stateName, event, null, null);
		return result;
	}

	/** The result of the actions. */
	private static final class Result implements ID2LifecycleReturn {

		/**
		 * Errors are kept in the order they were added; an empty list means success.
		 */
		private final List<String> errors = new ArrayList<String>();

		@Override
		public boolean isSuccess() {
			return errors.isEmpty();
		}

		@Override
		public boolean isFailed() {
			return !errors.isEmpty();
		}

		@Override
		public List<String> getAllErrors() {
			// Returns the internal list itself, so a caller that modifies it modifies this result.
			return errors;
		}

		@Override
		public String getError() {
			return getError("\n");
		}

		@Override
		public String getError(String separator) {
			// With no errors this gives an empty string.
			return String.join(separator, errors);
		}
	}
}
