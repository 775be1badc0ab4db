package com.emc.d2fs.services.bravacsr_config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** Response carrying the search info URL of the bravacsr server. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getSearchInfoUrlResponse")
public class GetSearchInfoUrlResponse implements Serializable {

	/**
	 * The serialVersionUID stays fixed so serialized instances remain readable by other builds.
	 * Changing it breaks deserialization of already-stored objects.
	 */
	private static final long serialVersionUID = 1L;
	// Search info URL
	@XmlAttribute(name = "searchInfoUrl")
	protected String searchInfoUrl;

	/** Search info URL
	 * @return the searchInfoUrl
	 */
	public String getSearchInfoUrl() {
		return searchInfoUrl;
	}

	/** Search info URL
	 * @param value the searchInfoUrl to set
	 */
	public void setSearchInfoUrl(String value) {
		// No check is made here, so a null value clears the URL. A null URL makes the attribute
		// absent from the marshalled XML.
		this.searchInfoUrl = value;
	}

}
