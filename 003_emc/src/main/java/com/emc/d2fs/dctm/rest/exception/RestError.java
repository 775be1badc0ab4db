package com.emc.d2fs.dctm.rest.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON body of a REST error: HTTP status, error code, message, details and the id under which
 * it was logged.
 */
public class RestError {

	/**
	 * Zero until set.
	 */
	private int status;

	private String code;

	private String message;

	/**
	 * Never null. getDetails returns this list itself, so changes made through it show in the
	 * body.
	 */
	private final List<String> details = new ArrayList<String>();

	private String id;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<String> getDetails() {
		return details;
	}

	public void addDetail(String detail) {
		details.add(detail);
	}

	public void addDetail(List<String> moreDetails) {
		// A null list adds nothing.
		if (moreDetails != null) {
			details.addAll(moreDetails);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
