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
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}workspaceRestore"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "workspaceRestore" })
@XmlRootElement(name = "getWorkspaceRestoreResponse")
public class GetWorkspaceRestoreResponse implements Serializable {

    // The primitive field makes workspaceRestore always present in the output.
    private static final long serialVersionUID = 1L;
    // Absent reads as false, the same as an explicit false.
    protected boolean workspaceRestore;

    /**
     * Gets the value of the workspaceRestore property.
     *
     */
    public boolean isWorkspaceRestore() {
        // Never null, and false by default.
        return workspaceRestore;
    }

    /**
     * Sets the value of the workspaceRestore property.
     *
     */
    public void setWorkspaceRestore(boolean value) {
        // The value is always marshalled, even when it is false.
        this.workspaceRestore = value;
    }

}
