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
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}lastUsedWorkspace"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "lastUsedWorkspace" })
@XmlRootElement(name = "getLastUsedWorkspaceResponse")
public class GetLastUsedWorkspaceResponse implements Serializable {

    // The UID stays 1L only while the fields are unchanged.
    private static final long serialVersionUID = 1L;
    // The element is qualified with this package's namespace. Setting required=true does not stop
    // a null value.
    @XmlElement(required = true)
    protected String lastUsedWorkspace;

    /**
     * Gets the value of the lastUsedWorkspace property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLastUsedWorkspace() {
        // May return null even though the schema marks the element as required.
        return lastUsedWorkspace;
    }

    /**
     * Sets the value of the lastUsedWorkspace property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastUsedWorkspace(String value) {
        // A null value leaves the element out, so the output no longer matches the schema.
        this.lastUsedWorkspace = value;
    }

}
