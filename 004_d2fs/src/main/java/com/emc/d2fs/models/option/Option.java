package com.emc.d2fs.models.option;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *  This object defines a "key/value" data object
 * 
 * <p>
 * Java class for option complex type.
 * 
 * <p>
 * 
 * <pre>
 *   &lt;complexType name="option">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;attribute name="key" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="selected" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *         &lt;attribute name="fixed" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *         &lt;attribute name="position" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *         &lt;attribute name="className" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "option")
public class Option implements Serializable {

	/**
	 * Version 1 of the serialized form for key/value options.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The required flag has no effect when marshalling, so a null key is written as a missing
	 * attribute.
	 */
	@XmlAttribute(name = "key", required = true)
	protected String key;
	@XmlAttribute(name = "value")
	protected String value;
	@XmlAttribute(name = "selected")
	protected Boolean selected;
	@XmlAttribute(name = "fixed")
	protected Boolean fixed;
	/**
	 * The schema declares positiveInteger, but Integer accepts zero, negative values and null; a
	 * value larger than Integer range cannot be held here.
	 */
	@XmlAttribute(name = "position")
	protected Integer position;
	@XmlAttribute(name = "className")
	protected String className;

	/**
	 * Gets the value of the key property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the selected property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSelected() {
		// Returns null when selected was not given; callers unboxing it must check for null first.
		return selected;
	}

	/**
	 * Sets the value of the selected property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSelected(Boolean value) {
		this.selected = value;
	}

	/**
	 * Gets the value of the fixed property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isFixed() {
		return fixed;
	}

	/**
	 * Sets the value of the fixed property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setFixed(Boolean value) {
		this.fixed = value;
	}

	/**
	 * Gets the value of the position property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPosition() {
		// Null means no position was given; nothing in this class validates the range.
		return position;
	}

	/**
	 * Sets the value of the position property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setPosition(Integer value) {
		this.position = value;
	}

	/**
	 * Gets the value of the className property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets the value of the className property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClassName(String value) {
		this.className = value;
	}

}
