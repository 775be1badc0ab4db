package com.emc.d2fs.dctm.api.services.lifecycle;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a lifecycle request: whether it succeeded, the object it ended on (a state change can
 * create a new version) and the names of the transitions found.
 */
@XmlType(name = "D2LifecycleResult", namespace = "http://lifecycle.services.api.dctm.d2fs.emc.com/")
public class D2LifecycleResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * False until set; a request that finds nothing or is not handled stays false.
	 */
	private boolean succeed;

	/**
	 * Null when the action sets none.
	 */
	private ObjectId objectId;

	private List<String> transitionNames;

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public ObjectId getObjectId() {
		return objectId;
	}

	public void setObjectId(ObjectId objectId) {
		this.objectId = objectId;
	}

	/**
	 * Never returns null; callers add names to the list returned.
	 */
	public List<String> getTransitionNames() {
		if (transitionNames == null) {
			transitionNames = new ArrayList<String>();
		}
		return transitionNames;
	}
}
