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
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}sameProp"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "sameProp" })
@XmlRootElement(name = "getImportContentSamePropResponse")
public class GetImportContentSamePropResponse implements Serializable {

    // The primitive field makes sameProp always present in the output.
    private static final long serialVersionUID = 1L;
    // Reads as false when the element was absent, so absent and false look the same.
    protected boolean sameProp;

    /**
     * Gets the value of the sameProp property.
     *
     */
    public boolean isSameProp() {
        // Never null, and defaults to false.
        return sameProp;
    }

    /**
     * Sets the value of the sameProp property.
     *
     */
    public void setSameProp(boolean value) {
        // Any value set here is written out, including false.
        this.sameProp = value;
    }

}
