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
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}same"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "same" })
@XmlRootElement(name = "getImportContentSameResponse")
public class GetImportContentSameResponse implements Serializable {

    // The primitive field means the element is always written.
    private static final long serialVersionUID = 1L;
    // Absent reads as false, the same as an explicit false.
    protected boolean same;

    /**
     * Gets the value of the same property.
     *
     */
    public boolean isSame() {
        // Never null, and false by default.
        return same;
    }

    /**
     * Sets the value of the same property.
     *
     */
    public void setSame(boolean value) {
        // The value is always marshalled, even when it is false.
        this.same = value;
    }

}
