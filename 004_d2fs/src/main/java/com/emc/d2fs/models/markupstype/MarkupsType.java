package com.emc.d2fs.models.markupstype;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This job service specifies the MarkupSaveURI element
 * 
 * <p>
 * Java class for MarkupsType complex type.
 * 
 * <p>
 * 
 * <pre>
 *   &lt;complexType name="MarkupsType">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="MarkupSaveURI" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkupsType", propOrder = { "markupSaveURI" })
public class MarkupsType implements Serializable {

	// Version 1 of the serialized form, holding only the save URI.
	private static final long serialVersionUID = 1L;
	// anyURI maps to a plain String, so the value is not checked as a URI; a null still marshals,
	// despite required.
	@XmlElement(name = "MarkupSaveURI", required = true)
	@XmlSchemaType(name = "anyURI")
	protected String markupSaveURI;

	/**
	 * Gets the value of the markupSaveURI property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMarkupSaveURI() {
		return markupSaveURI;
	}

	/**
	 * Sets the value of the markupSaveURI property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMarkupSaveURI(String value) {
		this.markupSaveURI = value;
	}

}
