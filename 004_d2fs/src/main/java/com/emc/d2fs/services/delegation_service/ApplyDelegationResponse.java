package com.emc.d2fs.services.delegation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="result" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "applyDelegationResponse")
public class ApplyDelegationResponse implements Serializable {
    /**
     * This is fixed at 1, so serialized forms stay compatible only while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    // *******************************PROTECTED********************************//
    @XmlAttribute(name = "result")
    protected Boolean result;

    // *********************************PUBLIC*********************************//

    /**
     * Gets the value of the result property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isResult() {
        // This can return null when the result attribute was absent, so unboxing it straight into
        // a boolean throws a NullPointerException.
        return result;
    }

    /**
     * Sets the value of the result property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setResult(Boolean value) {
        // Passing null leaves out the result attribute when the object is marshalled, instead of
        // writing false.
        this.result = value;
    }

}
