package com.emc.d2fs.dctm.api.services.relation;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a relation request: the ids of the relations or objects found or created.
 */
@XmlType(name = "D2RelationResult", namespace = "http://relation.services.api.dctm.d2fs.emc.com/")
public class D2RelationResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty, not null, after DESTROY or when no rows match; it holds one id for CHILD_ID,
	 * PARENT_ID and a creation.
	 */
	private List<ObjectId> objectIds;

	public List<ObjectId> getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(List<ObjectId> objectIds) {
		this.objectIds = objectIds;
	}
}
