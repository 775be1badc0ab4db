package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a check-in: the version to make, the log entry and the check-in options.
 */
@XmlType(name = "D2CheckinProfile", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public class D2CheckinProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * The version a check-in makes; the int value is the one of the check-in operation (0 next
	 * major, 1 next minor, 2 same version, 3 branch).
	 */
	public enum CheckinVersion {
		/**
		 * Lookups use intValue, not the ordinal, so the order of the constants can change without
		 * changing the ints.
		 */
		MAJOR_VERSION(0), MINOR_VERSION(1), SAME_VERSION(2), BRANCH_VERSION(3);

		private final int intValue;

		private CheckinVersion(int intValue) {
			this.intValue = intValue;
		}

		public int getIntValue() {
			return intValue;
		}

		/** @return the version of that int value, or null. */
		public static CheckinVersion getCheckinVersion(int intValue) {
			// A linear search over four values: 2 gives SAME_VERSION, and any int outside 0 to 3
			// gives null, so callers must check.
			for (CheckinVersion version : values()) {
				if (version.intValue == intValue) {
					return version;
				}
			}
			return null;
		}
	}

	public void setCheckinVersion(CheckinVersion checkinVersion) {
		setBean(checkinVersion);
	}

	public CheckinVersion getCheckinVersion() {
		// Null when never set; no version is chosen by default.
		return (CheckinVersion) getBean(null);
	}

	public void setLogEntry(String logEntry) {
		setBean(logEntry);
	}

	public String getLogEntry() {
		return (String) getBean(null);
	}

	public void setRetainLock(boolean retainLock) {
		setBean(retainLock);
	}

	public boolean getRetainLock() {
		// This and the other flags of the profile read false when never set or set to null.
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setKeepSymbolicLabel(boolean keepSymbolicLabel) {
		setBean(keepSymbolicLabel);
	}

	public boolean getKeepSymbolicLabel() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setKeepLogEntry(boolean keepLogEntry) {
		setBean(keepLogEntry);
	}

	public boolean getKeepLogEntry() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setMakeCurrent(boolean makeCurrent) {
		setBean(makeCurrent);
	}

	public boolean getMakeCurrent() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setQueueRendition(boolean queueRendition) {
		setBean(queueRendition);
	}

	public boolean getQueueRendition() {
		return (Boolean) getBean(Boolean.FALSE);
	}
}
