package com.emc.d2.api.config.modules.audit;

import java.util.List;

import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The audit configuration (d2_audit_config) of objects: the events it audits ("events"), the
 * events that the audit details show ("displayed_events"), whether they show the extended form
 * ("extended_display") and hide the events of the repository ("hide_documentum_events").
 */
public class D2AuditConfig extends D2Config implements ID2AuditConfig {

	/**
	 * Object type of the audit configurations.
	 */
	public static final String TYPE_NAME = "d2_audit_config";

	public D2AuditConfig() {
	}

	/** @return the audit configuration that applies to the object, or null. */
	public static ID2AuditConfig findValidConfig(IDfPersistentObject object) throws DfException {
		// No matching configuration gives null.
		IDfPersistentObject config = findValidConfigObject(object);
		return config == null ? null : asConfig(ID2AuditConfig.class, D2AuditConfig.class, config);
	}

	private static IDfPersistentObject findValidConfigObject(IDfPersistentObject object) throws DfException {
		String name = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// Shared by findValidConfig and write, so both pick the same configuration.
		return getObjectByName(object.getSession(), TYPE_NAME, name);
	}

	/**
	 * Writes an audit entry of the event on the object when its audit configuration audits that
	 * event.
	 * @return the entry, or null when the event is not audited
	 */
	public static IDfPersistentObject apply(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5) throws DfException {
		// Same as the longer form with no attribute list.
		return apply(object, eventName, string1, string2, string3, string4, string5, null);
	}

	/** As the other apply, with the attribute list of the entry given. */
	public static IDfPersistentObject apply(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList) throws DfException {
		return write(object, eventName, string1, string2, string3, string4, string5, attributeList, null);
	}

	/** As apply, the entry also naming the workflow of the event. */
	public static IDfPersistentObject applyWithWorkflowId(IDfPersistentObject object, String eventName, String string1,
			String string2, String string3, String string4, String string5, IDfId workflowId) throws DfException {
		return write(object, eventName, string1, string2, string3, string4, string5, null, workflowId);
	}

	/**
	 * Every apply form ends here; only the attribute list and the workflow id differ between them.
	 */
	private static IDfPersistentObject write(IDfPersistentObject object, String eventName, String string1, String string2,
			String string3, String string4, String string5, String attributeList, IDfId workflowId) throws DfException {
		IDfPersistentObject config = findValidConfigObject(object);
		IDfPersistentObject result = null;
		// With no configuration, or an event not in "events", no entry is written and null is
		// returned.
		if (config != null && newConfig(D2AuditConfig.class, config).isAudited(eventName)) {
			result = DfAuditTrailEx.create(object, eventName, string1, string2, string3, string4, string5, attributeList, null,
				workflowId);
		}
		// Runs whether or not an entry was written, even when the object has no configuration.
		DfAuditDump.remove(object);
		return result;
	}

	/** @return true when the configuration audits the event. */
	public boolean isAudited(String eventName) throws DfException {
		// Exact, case-sensitive match; an empty list audits nothing.
		return getRepeatingStrings("events").contains(eventName);
	}

	public List<String> getDisplayedEvents() throws DfException {
		return getRepeatingStrings("displayed_events");
	}

	public boolean isExtendedDisplay() throws DfException {
		// Absent attribute gives the default of getOptionalBoolean.
		return getOptionalBoolean("extended_display");
	}

	public boolean isHiddenDocumentumEvents() throws DfException {
		return getOptionalBoolean("hide_documentum_events");
	}
}
