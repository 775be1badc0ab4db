/*
 * Holds what an archive request returns: the archives found, keyed by their ids, the exist flag
 * and the id of a new archive. The service sets these fields and the caller reads them. Fields
 * never set stay null or false, and the map is stored as given, not copied.
 */
package com.emc.d2fs.dctm.api.services.archive;

import java.util.Map;

import com.emc.documentum.fs.datamodel.core.ObjectId;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of an archive request: the archives found, whether one exists, the id of a new one.
 */
@XmlType(name = "D2ArchiveResult", namespace = "http://archive.services.api.dctm.d2fs.emc.com/")
public class D2ArchiveResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	private Map<ObjectId,D2ArchiveInfo> archives;

	private boolean exist;

	private ObjectId newObjectId;

	public Map<ObjectId,D2ArchiveInfo> getArchives() {
		return archives;
	}

	public void setArchives(Map<ObjectId,D2ArchiveInfo> archives) {
		this.archives = archives;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public ObjectId getNewObjectId() {
		return newObjectId;
	}

	public void setNewObjectId(ObjectId newObjectId) {
		this.newObjectId = newObjectId;
	}
}
