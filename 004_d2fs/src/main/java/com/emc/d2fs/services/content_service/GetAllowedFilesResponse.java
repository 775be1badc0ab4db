/*
 * Wraps one AllowedFiles value as the only child of a getAllowedFilesResponse root element; JAXB
 * fills and reads the field directly through field access.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "allowedFiles" })
@XmlRootElement(name = "getAllowedFilesResponse")
public class GetAllowedFilesResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	// If this is left null, the allowedFiles element is left out of the marshalled XML.
	protected AllowedFiles allowedFiles;

	/** Gets allowed files. */
	public AllowedFiles getAllowedFiles() {
		return allowedFiles;
	}

	/** Sets allowed files. */
	public void setAllowedFiles(AllowedFiles value) {
		this.allowedFiles = value;
	}

}
