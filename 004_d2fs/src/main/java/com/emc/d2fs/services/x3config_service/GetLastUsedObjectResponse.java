package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Method result
 *
 *
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content
 * contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}lastUsedObject"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "lastUsedObject" })
@XmlRootElement(name = "getLastUsedObjectResponse")
public class GetLastUsedObjectResponse implements Serializable {

    // The UID stays 1L only while the fields are unchanged.
    private static final long serialVersionUID = 1L;
    // There is no namespace attribute, so the element takes this package's namespace. Setting
    // required=true does not stop a null.
    @XmlElement(required = true)
    protected String lastUsedObject;

    /**
     * Gets the value of the lastUsedObject property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLastUsedObject() {
        // May return null even though the element is marked as required.
        return lastUsedObject;
    }

    /**
     * Sets the value of the lastUsedObject property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastUsedObject(String value) {
        // A null value leaves the element out, which breaks the schema's required rule.
        this.lastUsedObject = value;
    }

}
