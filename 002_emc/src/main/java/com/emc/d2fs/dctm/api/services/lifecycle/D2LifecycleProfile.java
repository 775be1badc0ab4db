package com.emc.d2fs.dctm.api.services.lifecycle;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a lifecycle request on one object: the action, and the event, the operation or
 * the target state that it uses.
 */
@XmlType(name = "D2LifecycleProfile", namespace = "http://lifecycle.services.api.dctm.d2fs.emc.com/")
public class D2LifecycleProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * CHANGE_STATE_ON_EVENT and APPLY move the object; NEXT_STATE_ON_EVENT and NEXT_STATES list
	 * target states; TEST_NEXT_STATE and TEST_TRANSITION only say whether one exists.
	 */
	public enum LifecycleAction {
		CHANGE_STATE_ON_EVENT, NEXT_STATE_ON_EVENT, NEXT_STATES, TEST_NEXT_STATE, TEST_TRANSITION, APPLY;
	}

	/**
	 * Events of the document that can move it to another state. The string values are the
	 * names that the clients send.
	 */
	public enum LifecycleEvent {
		CREATE("create"), IMPORT("import"), CHECKIN("checkin"), PROPERTIES("properties"), WORKFLOW("workflow");

		private final String value;

		private LifecycleEvent(String value) {
			this.value = value;
		}

		/**
		 * Returns the event named value, ignoring case, or null when there is none.
		 */
		public static LifecycleEvent get(String value) {
			for (LifecycleEvent event : values()) {
				if (event.value.equalsIgnoreCase(value)) {
					return event;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Kinds of state transitions. The string values are the names that the clients send.
	 */
	public enum LifecycleOperation {
		START("start"), PROMOTE("promote"), DEMOTE("demote"), SUSPEND("suspend"), RESUME("resume");

		private final String value;

		private LifecycleOperation(String value) {
			this.value = value;
		}

		/**
		 * Returns the operation named value, ignoring case, or null when there is none.
		 */
		public static LifecycleOperation get(String value) {
			for (LifecycleOperation operation : values()) {
				if (operation.value.equalsIgnoreCase(value)) {
					return operation;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public void setAction(LifecycleAction action) {
		setBean(action);
	}

	public LifecycleAction getAction() {
		return (LifecycleAction) getBean(null);
	}

	public void setEvent(LifecycleEvent event) {
		setBean(event);
	}

	public LifecycleEvent getEvent() {
		return (LifecycleEvent) getBean(null);
	}

	public void setOperation(LifecycleOperation operation) {
		setBean(operation);
	}

	public LifecycleOperation getOperation() {
		return (LifecycleOperation) getBean(null);
	}

	public void setTargetState(String targetState) {
		setBean(targetState);
	}

	public String getTargetState() {
		return (String) getBean(null);
	}
}
