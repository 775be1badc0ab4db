package com.emc.d2fs.services.conditionaction_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** <p>
 * Java class for anonymous complex type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "evalConditionResponse")
public class EvalConditionResponse implements Serializable {

	/**
	 * The serialVersionUID stays fixed for serialization compatibility of this response.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is a primitive boolean marked required. The attribute is therefore always marshalled,
	 * and an unset response reports false rather than omitting the value.
	 */
	@XmlAttribute(name = "valid", required = true)
	protected boolean valid;

	/** Gets the value of the valid property. @return true if satisfy, otherwise
	 * false */
	public boolean isValid() {
		return valid;
	}

	/** Sets the value of the valid property. @param value true if satisfy,
	 * otherwise false */
	public void setValid(boolean value) {
		this.valid = value;
	}

}
