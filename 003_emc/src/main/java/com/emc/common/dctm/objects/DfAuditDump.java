package com.emc.common.dctm.objects;

import java.util.HashMap;
import java.util.Map;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

/**
 * Keeps, for the current thread, the attribute values that objects had before they are changed,
 * so that their audit can write the old values next to the new ones.
 */
public final class DfAuditDump {

	/**
	 * Each thread starts with an empty map keyed by object id; entries stay until remove is called
	 * for them.
	 */
	private static final ThreadLocal<Map<String, String>> DUMPS = new ThreadLocal<Map<String, String>>() {
		@Override
		protected Map<String, String> initialValue() {
			return new HashMap<String, String>();
		}
	};

	private DfAuditDump() {
	}

	/** Keeps the attribute values that the object has now (its first state in this thread). */
	public static void add(IDfPersistentObject object) throws DfException {
		String id = object.getObjectId().getId();
		// Only the first state is kept: a second add before remove keeps the values from before
		// the first change.
		if (!DUMPS.get().containsKey(id)) {
			DUMPS.get().put(id, getAttributeList(object));
		}
	}

	/** @return the attribute values kept for an object ("name=value" pairs), or null. */
	public static String get(IDfPersistentObject object) throws DfException {
		return DUMPS.get().get(object.getObjectId().getId());
	}

	/** Forgets the values kept for an object. */
	public static void remove(IDfPersistentObject object) throws DfException {
		DUMPS.get().remove(object.getObjectId().getId());
	}

	/** @return the attribute values of an object as "name=value" pairs separated by ", " (repeating values joined by ","). */
	public static String getAttributeList(IDfPersistentObject object) throws DfException {
		StringBuilder result = new StringBuilder();
		// An object with two attributes gives, for example, "object_name=readme.txt,
		// keywords=a,b".
		for (int i = 0; i < object.getAttrCount(); i++) {
			String name = object.getAttr(i).getName();
			if (result.length() > 0) {
				result.append(", ");
			}
			result.append(name).append('=');
			if (object.isAttrRepeating(name)) {
				result.append(object.getAllRepeatingStrings(name, ","));
			} else {
				result.append(object.getString(name));
			}
		}
		return result.toString();
	}
}
