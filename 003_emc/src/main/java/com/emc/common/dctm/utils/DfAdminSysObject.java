package com.emc.common.dctm.utils;

import java.util.HashMap;
import java.util.Map;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Changes an object read with an administrator session on behalf of a user who may not change it:
 * it saves it (and writes afterwards the attributes that a save cannot set, such as r_modifier),
 * or destroys it.
 */
public class DfAdminSysObject {

	/** The lowest permit that lets a user change an object. */
	private static final int WRITE_PERMIT = 6;

	private final IDfSysObject sysObject;

	/**
	 * Kept until the next save or saveLock, then cleared, so each map is written once.
	 */
	private final Map<String, Object> otherOracleAttributes = new HashMap<String, Object>();

	/** @param sysObject the object, read with an administrator session */
	public DfAdminSysObject(IDfSysObject sysObject) {
		this.sysObject = sysObject;
	}

	/**
	 * @return true when the user of the object's session may change it: write permit, not frozen,
	 *         not checked out by someone else
	 */
	public static boolean canModify(IDfSysObject sysObject) throws DfException {
		return sysObject.getPermit() >= WRITE_PERMIT && !sysObject.isImmutable()
			&& (!sysObject.isCheckedOut() || sysObject.isCheckedOutBy(null));
	}

	/** Sets attributes written with a direct update after the next save (r_modifier, r_modify_date...). */
	@SuppressWarnings("unchecked")
	public void setOtherOracleAttributes(Map attributes) {
		// Later calls add keys or overwrite earlier ones. Keys must be String attribute names, as
		// updateOracle reads them as Strings; a null map throws.
		otherOracleAttributes.putAll(attributes);
	}

	/** Saves the object, then writes the other attributes. */
	public void save() throws DfException {
		sysObject.save();
		// The direct update follows the save and ends with a fetch, so the object in memory then
		// holds the values written.
		writeOtherAttributes();
	}

	/** Saves the object keeping its lock, then writes the other attributes. */
	public void saveLock() throws DfException {
		sysObject.saveLock();
		writeOtherAttributes();
	}

	/** Destroys the object, cancelling its checkout first. */
	public void destroy() throws DfException {
		if (sysObject.isCheckedOut()) {
			sysObject.cancelCheckout();
		}
		sysObject.destroy();
	}

	private void writeOtherAttributes() throws DfException {
		if (!otherOracleAttributes.isEmpty()) {
			// Run by the object's own session, which is the administrator session it was read
			// with.
			DfObjectUtil.updateOracle(sysObject.getSession(), sysObject, otherOracleAttributes);
			// Cleared only after the update succeeds; if it throws, the attributes stay for the
			// next save.
			otherOracleAttributes.clear();
		}
	}
}
