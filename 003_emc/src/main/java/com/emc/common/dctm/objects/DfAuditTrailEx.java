package com.emc.common.dctm.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;

/**
 * Writes audit trail entries (dm_audittrail) for the events of the application.
 */
public final class DfAuditTrailEx {

	public static final String TYPE_NAME = "dm_audittrail";

	private DfAuditTrailEx() {
	}

	/**
	 * Writes an entry for an event on an object, with up to five texts; the attribute list is the
	 * one given, else the current values of the object, and the old values are those that
	 * {@link DfAuditDump} kept for it.
	 * @return the entry
	 */
	public static IDfPersistentObject create(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList) throws DfException {
		// Every public overload leads to the private create, with null for what it does not take.
		return create(object, eventName, string1, string2, string3, string4, string5, attributeList, null, null, null);
	}

	/** Writes an entry (see the first create) with the source of the event (such as the activity of a workflow). */
	public static IDfPersistentObject create(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList, String eventSource) throws DfException {
		return create(object, eventName, string1, string2, string3, string4, string5, attributeList, null, eventSource, null);
	}

	/** Writes an entry (see the first create) with the old values given, and the source of the event. */
	public static IDfPersistentObject create(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList, String attributeListOld, String eventSource)
			throws DfException {
		return create(object, eventName, string1, string2, string3, string4, string5, attributeList, attributeListOld, eventSource, null);
	}

	/**
	 * Writes an entry (see the first create) with the source of the event (such as the activity of
	 * a workflow) and a related id (such as the workflow).
	 */
	public static IDfPersistentObject create(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList, String eventSource, IDfId relatedId)
			throws DfException {
		return create(object, eventName, string1, string2, string3, string4, string5, attributeList, null, eventSource, relatedId);
	}

	/**
	 * The entry is made and saved through the object's session, so user_name is that session's
	 * login user.
	 */
	private static IDfPersistentObject create(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList, String attributeListOld, String eventSource,
			IDfId relatedId) throws DfException {
		IDfSession session = object.getSession();
		IDfPersistentObject entry = session.newObject(TYPE_NAME);
		entry.setString("event_name", eventName);
		if (eventSource != null) {
			entry.setString("event_source", eventSource);
		}
		entry.setId("audited_obj_id", object.getObjectId());
		entry.setString("object_type", object.getString("r_object_type"));
		entry.setString("user_name", session.getLoginUserName());
		entry.setTime("time_stamp", new DfTime());
		if (object instanceof IDfSysObject) {
			IDfSysObject sysObject = (IDfSysObject) object;
			entry.setString("object_name", sysObject.getObjectName());
			entry.setId("chronicle_id", sysObject.getChronicleId());
			// Only the first version label is written; an object without labels leaves
			// version_label unset.
			if (sysObject.getVersionLabelCount() > 0) {
				entry.setString("version_label", sysObject.getVersionLabel(0));
			}
		} else if (object.hasAttr("object_name")) {
			entry.setString("object_name", object.getString("object_name"));
		}
		// string_1 to string_5 follow the arguments in order; a null argument leaves its attribute
		// unset, while "" sets it empty.
		String[] strings = {string1, string2, string3, string4, string5};
		for (int i = 0; i < strings.length; i++) {
			if (strings[i] != null) {
				entry.setString("string_" + (i + 1), strings[i]);
			}
		}
		if (relatedId != null) {
			entry.setId("id_1", relatedId);
		}
		// Without a list given, the object's values at this moment are written; when called after
		// the change, these are the new values.
		entry.setString("attribute_list", attributeList != null ? attributeList : DfAuditDump.getAttributeList(object));
		// Old values given win over the kept ones; with neither, attribute_list_old stays unset.
		// The kept values are read here, not removed.
		String oldValues = attributeListOld != null ? attributeListOld : DfAuditDump.get(object);
		if (oldValues != null) {
			entry.setString("attribute_list_old", oldValues);
		}
		// A failure on save raises the DfException, and no entry is returned.
		entry.save();
		return entry;
	}
}
