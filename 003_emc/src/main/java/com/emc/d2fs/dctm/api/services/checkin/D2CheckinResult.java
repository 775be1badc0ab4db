/*
 * Carries the outcome of a check-in: a single newObjectId field with plain accessors on top of
 * what D2ServiceResult holds, and an XmlType that names it in the checkin namespace for XML
 * binding.
 */
package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.documentum.fs.datamodel.core.ObjectId;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a check-in: the id of the object it made.
 */
@XmlType(name = "D2CheckinResult", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public class D2CheckinResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	private ObjectId newObjectId;

	public ObjectId getNewObjectId() {
		return newObjectId;
	}

	public void setNewObjectId(ObjectId newObjectId) {
		this.newObjectId = newObjectId;
	}
}
