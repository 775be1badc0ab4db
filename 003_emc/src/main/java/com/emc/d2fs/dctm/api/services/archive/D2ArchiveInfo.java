/*
 * Holds one archive as values fixed by the constructor; D2ArchiveResult maps archive ids to these
 * objects. The versions list is stored as given and not copied, so later changes the caller makes
 * to that list show through getVersions.
 */
package com.emc.d2fs.dctm.api.services.archive;

import java.io.Serializable;
import java.util.List;

import com.emc.documentum.fs.datamodel.core.ObjectId;

/**
 * One archive of a dictionary or a taxonomy: its id, name, creation date, log entry and versions.
 */
public class D2ArchiveInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ObjectId objectId;

	private final String name;

	private final String creationDate;

	private final String logEntry;

	private final List<String> versions;

	public D2ArchiveInfo(ObjectId objectId, String name, String creationDate, String logEntry, List<String> versions) {
		this.objectId = objectId;
		this.name = name;
		this.creationDate = creationDate;
		this.logEntry = logEntry;
		this.versions = versions;
	}

	public ObjectId getObjectId() {
		return objectId;
	}

	public String getName() {
		return name;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getLogEntry() {
		return logEntry;
	}

	public List<String> getVersions() {
		return versions;
	}
}
