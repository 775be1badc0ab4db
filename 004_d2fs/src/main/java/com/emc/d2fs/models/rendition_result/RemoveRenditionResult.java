package com.emc.d2fs.models.rendition_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "removeRenditionResult")
public class RemoveRenditionResult implements Serializable {

	/**
	 * Fixed serial version; change it if the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean is never null, so an unset instance writes isWarning="false" rather than
	 * omitting the required attribute.
	 */
	@XmlAttribute(name = "isWarning", required = true)
	protected boolean isWarning;

	/**
	 * Optional attribute; a null title is left out of the output.
	 */
	@XmlAttribute(name = "title")
	protected String title;

	/**
	 * Optional attribute; a null message is left out of the output.
	 */
	@XmlAttribute(name = "message")
	protected String message;

	/**
	 * Gets the value of the isWarning property.
	 * 
	 */
	public boolean isIsWarning() {
		// The accessor is named isIsWarning because the property itself is called isWarning.
		return isWarning;
	}

	/**
	 * Sets the value of the isWarning property.
	 * 
	 */
	public void setIsWarning(boolean value) {
		this.isWarning = value;
	}

	/**
	 * Gets the value of the title property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the value of the title property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}

}
