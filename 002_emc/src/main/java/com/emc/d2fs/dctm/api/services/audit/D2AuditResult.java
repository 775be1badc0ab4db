package com.emc.d2fs.dctm.api.services.audit;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of an audit request: true when the property or event is audited, or when the messages
 * were applied.
 */
@XmlType(name = "D2AuditResult", namespace = "http://audit.services.api.dctm.d2fs.emc.com/")
public class D2AuditResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * False until the service sets it.
	 */
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
