/*
 * Carries the parameters of an archive request. Each accessor stores its value in the base class's
 * bean map under its name without the get, set or is prefix, so setArchiveName and getArchiveName
 * share the key "ArchiveName". ArchiveAction chooses what the request does, and ArchiveType says
 * whether it targets a dictionary or a taxonomy.
 */
package com.emc.d2fs.dctm.api.services.archive;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of an archive request on a dictionary or a taxonomy.
 */
@XmlType(name = "D2ArchiveProfile", namespace = "http://archive.services.api.dctm.d2fs.emc.com/")
public class D2ArchiveProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	public enum ArchiveType {
		DICTIONARY, TAXONOMY;
	}

	public enum ArchiveAction {
		CREATE_VERSION, LIST_ARCHIVES, TEST_EXIST;
	}

	/**
	 * The key comes from the method name, so renaming only one of a setter and its getter makes
	 * the getter return its default.
	 */
	public void setAction(ArchiveAction action) {
		setBean(action);
	}

	public ArchiveAction getAction() {
		return (ArchiveAction) getBean(null);
	}

	public void setArchiveType(ArchiveType archiveType) {
		setBean(archiveType);
	}

	public ArchiveType getArchiveType() {
		return (ArchiveType) getBean(null);
	}

	public void setArchiveId(ObjectId archiveId) {
		setBean(archiveId);
	}

	public ObjectId getArchiveId() {
		return (ObjectId) getBean(null);
	}

	public void setArchiveName(String archiveName) {
		setBean(archiveName);
	}

	public String getArchiveName() {
		return (String) getBean(null);
	}

	public void setLogEntry(String logEntry) {
		setBean(logEntry);
	}

	public String getLogEntry() {
		return (String) getBean(null);
	}

	public void setCheckinVersion(D2CheckinProfile.CheckinVersion checkinVersion) {
		setBean(checkinVersion);
	}

	public D2CheckinProfile.CheckinVersion getCheckinVersion() {
		return (D2CheckinProfile.CheckinVersion) getBean(null);
	}

	public void setAuto(boolean auto) {
		setBean(auto);
	}

	/**
	 * The key "Auto" matches setAuto, whose boolean is stored boxed; when it is unset or null, the
	 * FALSE default is returned.
	 */
	public boolean isAuto() {
		return (Boolean) getBean(Boolean.FALSE);
	}
}
