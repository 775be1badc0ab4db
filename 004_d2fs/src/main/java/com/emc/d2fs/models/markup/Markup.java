package com.emc.d2fs.models.markup;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * <pre>
 * &lt;complexType name="Markup">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="URI" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="Author" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AvailableForEdit" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="AvailableForReview" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Readable" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Editable" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Markup", propOrder = { "uri", "author", "title", "date",
		"availableForEdit", "availableForReview", "readable", "editable" })
public class Markup implements Serializable {

	// Serialized form is pinned at version 1.
	private static final long serialVersionUID = 1L;

	// XML element names are capitalized and differ from the Java field names; propOrder refers to
	// the field names.
	@XmlElement(name = "URI", required = true)
	@XmlSchemaType(name = "anyURI")
	protected String uri;
	@XmlElement(name = "Author", required = true)
	protected String author;
	@XmlElement(name = "Title", required = true)
	protected String title;
	@XmlElement(name = "Date", required = true)
	protected String date;
	// Primitive boolean, so an absent element reads as false and cannot be told apart from an
	// explicit false.
	@XmlElement(name = "AvailableForEdit")
	protected boolean availableForEdit;
	@XmlElement(name = "AvailableForReview")
	protected boolean availableForReview;
	@XmlElement(name = "Readable")
	protected boolean readable;
	@XmlElement(name = "Editable")
	protected boolean editable;

	/**
	 * Gets the value of the uri property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getURI() {
		// Value is a plain string; anyURI is not validated on set.
		return uri;
	}

	/**
	 * Sets the value of the uri property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setURI(String value) {
		this.uri = value;
	}

	/**
	 * Gets the value of the author property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Sets the value of the author property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAuthor(String value) {
		this.author = value;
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
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDate(String value) {
		this.date = value;
	}

	/**
	 * Gets the value of the availableForEdit property.
	 * 
	 */
	public boolean isAvailableForEdit() {
		return availableForEdit;
	}

	/**
	 * Sets the value of the availableForEdit property.
	 * 
	 */
	public void setAvailableForEdit(boolean value) {
		this.availableForEdit = value;
	}

	/**
	 * Gets the value of the availableForReview property.
	 * 
	 */
	public boolean isAvailableForReview() {
		return availableForReview;
	}

	/**
	 * Sets the value of the availableForReview property.
	 * 
	 */
	public void setAvailableForReview(boolean value) {
		this.availableForReview = value;
	}

	/**
	 * Gets the value of the readable property.
	 * 
	 */
	public boolean isReadable() {
		return readable;
	}

	/**
	 * Sets the value of the readable property.
	 * 
	 */
	public void setReadable(boolean value) {
		this.readable = value;
	}

	/**
	 * Gets the value of the editable property.
	 * 
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets the value of the editable property.
	 * 
	 */
	public void setEditable(boolean value) {
		this.editable = value;
	}

}
