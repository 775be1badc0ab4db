package com.emc.d2fs.dctm.api.services.audit;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of an audit request: whether a property or an event of the object is audited, and
 * the messages to apply to that audit.
 */
@XmlType(name = "D2AuditProfile", namespace = "http://audit.services.api.dctm.d2fs.emc.com/")
public class D2AuditProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * PROPERTY tests an audited property (and carries the audit messages), EVENT an audited event.
	 */
	public enum AuditAction {
		PROPERTY, EVENT;
	}

	/**
	 * Without an action, the service only checks whether the event is audited.
	 */
	public void setAction(AuditAction auditAction) {
		setBean(auditAction);
	}

	/**
	 * Null when no action was set.
	 */
	public AuditAction getAction() {
		return (AuditAction) getBean(null);
	}

	public void setAuditName(String auditName) {
		setBean(auditName);
	}

	public String getAuditName() {
		return (String) getBean(null);
	}

	/**
	 * The service uses at most the first five; null turns a PROPERTY request into a plain check.
	 */
	public void setAuditMessages(List<String> messages) {
		setBean(messages);
	}

	@SuppressWarnings("unchecked")
	public List<String> getAuditMessages() {
		return (List<String>) getBean(null);
	}
}
