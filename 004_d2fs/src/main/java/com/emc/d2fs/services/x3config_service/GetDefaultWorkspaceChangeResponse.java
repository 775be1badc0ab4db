package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}defaultWorkspaceChange"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "defaultWorkspaceChange" })
@XmlRootElement(name = "getDefaultWorkspaceChangeResponse")
public class GetDefaultWorkspaceChangeResponse implements Serializable {

    // A primitive boolean field can never be null.
    private static final long serialVersionUID = 1L;
    // A missing element, or one never set, reads as false. An absent value cannot be told apart
    // from an explicit false.
    protected boolean defaultWorkspaceChange;

    /**
     * Gets the value of the defaultWorkspaceChange property.
     *
     */
    public boolean isDefaultWorkspaceChange() {
        // Defaults to false when the XML did not carry the element.
        return defaultWorkspaceChange;
    }

    /**
     * Sets the value of the defaultWorkspaceChange property.
     *
     */
    public void setDefaultWorkspaceChange(boolean value) {
        // Always gets marshalled, because a primitive is never omitted.
        this.defaultWorkspaceChange = value;
    }

}
