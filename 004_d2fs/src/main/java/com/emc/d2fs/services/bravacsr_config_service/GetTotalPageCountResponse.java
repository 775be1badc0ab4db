/*
 * Carries a total page count as the totalPageCount attribute of a getTotalPageCountResponse root
 * element; JAXB reads and writes the field directly through field access.
 */
package com.emc.d2fs.services.bravacsr_config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** Response carrying the total page count. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getTotalPageCountResponse")
public class GetTotalPageCountResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The boxed Integer lets the count stay null when none was set, and JAXB then leaves the
	 * attribute out of the XML.
	 */
	@XmlAttribute(name = "totalPageCount")
	protected Integer totalPageCount;

	/**
	 * @return the totalPageCount
	 */
	public Integer getTotalPageCount() {
		return totalPageCount;
	}

	/**
	 * @param value
	 *           the totalPageCount to set
	 */
	public void setTotalPageCount(Integer value) {
		this.totalPageCount = value;
	}

}
