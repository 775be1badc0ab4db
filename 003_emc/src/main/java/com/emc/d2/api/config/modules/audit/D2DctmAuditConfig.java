package com.emc.d2.api.config.modules.audit;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The audit of the connections and of the events of the repository itself (the
 * d2_dctmaudit_config object of the repository; "audit_connection").
 */
public class D2DctmAuditConfig {

	/**
	 * One object of this type stands for the whole repository.
	 */
	public static final String TYPE_NAME = "d2_dctmaudit_config";

	private final IDfPersistentObject m_object;

	protected D2DctmAuditConfig(IDfPersistentObject object) {
		m_object = object;
	}

	/** @return the configuration of the repository (auditing nothing when it has none). */
	public static D2DctmAuditConfig getInstance(IDfSession session) throws DfException {
		// The qualification is just the type name, so the first object of that type is used.
		IDfId id = session.getIdByQualification(TYPE_NAME);
		// A missing object is kept as null, so every check below answers false.
		return new D2DctmAuditConfig((id == null || id.isNull()) ? null : session.getObject(id));
	}

	/** @return true when the connections of the users are audited. */
	public boolean isConnectionAudited() throws DfException {
		// Absent attribute counts as not audited.
		return m_object != null && m_object.hasAttr("audit_connection") && m_object.getBoolean("audit_connection");
	}
}
