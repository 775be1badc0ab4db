/*
 * Holds the inputs of a document creation as profile values rather than fields. Each setter hands
 * its value to setBean, and each getter reads it back with getBean, passing a default. The flags
 * for inherited properties, content, structure and a linked document pass Boolean.FALSE. The
 * folder, the configuration values, the inheritance configuration name, the inherited object id
 * and the original file name pass null. Because it extends D2CreateMatrixProfile, it also carries
 * the creation matrix parameters.
 */
package com.emc.d2fs.dctm.api.services.create;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

import com.emc.documentum.fs.datamodel.core.ObjectId;

/**
 * Parameters of a creation: the folder, the values of the creation matrix configuration, the
 * inheritance from another object and the original file name.
 */
@XmlType(name = "D2CreateDocumentProfile", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateDocumentProfile extends D2CreateMatrixProfile {

	private static final long serialVersionUID = 1L;

	public void setFolderId(ObjectId folderId) {
		setBean(folderId);
	}

	public ObjectId getFolderId() {
		return (ObjectId) getBean(null);
	}

	/**
	 * The map is keyed by CreateMatrixEntry (TYPE, LIFECYCLE, START_VERSION), so a creation
	 * carries at most one value for each of those three entries.
	 */
	public void setConfigurationValues(Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> values) {
		setBean(values);
	}

	/**
	 * getBean hands back an Object, and this unchecked cast only restores the map type that the
	 * setter was given.
	 */
	@SuppressWarnings("unchecked")
	public Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> getConfigurationValues() {
		return (Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable>) getBean(null);
	}

	public void setInheritanceConfigName(String inheritanceConfigName) {
		setBean(inheritanceConfigName);
	}

	public String getInheritanceConfigName() {
		return (String) getBean(null);
	}

	public void setInheritedObjectId(ObjectId inheritedObjectId) {
		setBean(inheritedObjectId);
	}

	public ObjectId getInheritedObjectId() {
		return (ObjectId) getBean(null);
	}

	public void setInheritanceProperties(boolean inheritanceProperties) {
		setBean(inheritanceProperties);
	}

	/**
	 * The primitive return unboxes the Boolean from getBean, which is given FALSE as its default.
	 */
	public boolean isInheritanceProperties() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setInheritanceContent(boolean inheritanceContent) {
		setBean(inheritanceContent);
	}

	public boolean isInheritanceContent() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setInheritanceStructure(boolean inheritanceStructure) {
		setBean(inheritanceStructure);
	}

	public boolean isInheritanceStructure() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setLinkedDocument(boolean linkedDocument) {
		setBean(linkedDocument);
	}

	public boolean isLinkedDocument() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setOriginalFileName(String originalFileName) {
		setBean(originalFileName);
	}

	public String getOriginalFileName() {
		return (String) getBean(null);
	}
}
