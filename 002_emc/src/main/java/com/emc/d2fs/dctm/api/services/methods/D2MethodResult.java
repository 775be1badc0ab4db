/*
 * Carries the outcome of a method run as a plain bean: an integer code and a text message, both
 * set by the method service.
 */
package com.emc.d2fs.dctm.api.services.methods;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a method run: its return code and message.
 */
@XmlType(name = "D2MethodResult", namespace = "http://methods.services.api.dctm.d2fs.emc.com/")
public class D2MethodResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Return code: 0 means no error and 1 an error for method-server runs.
	 */
	private int code;

	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
