/*
 * Carries the outcome of a creation: one newObjectId field with plain accessors added to
 * D2ServiceResult, bound to XML under the create namespace by its XmlType.
 */
package com.emc.d2fs.dctm.api.services.create;

import com.emc.documentum.fs.datamodel.core.ObjectId;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a creation: the id of the new object.
 */
@XmlType(name = "D2CreateDocumentResult", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateDocumentResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	private ObjectId newObjectId;

	public ObjectId getNewObjectId() {
		return newObjectId;
	}

	public void setNewObjectId(ObjectId newObjectId) {
		this.newObjectId = newObjectId;
	}
}
