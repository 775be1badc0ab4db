package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Method arguments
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
 *         &lt;element ref="{http://www.emc.com/d2fs/models/context}context"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getImportContentSamePropRequest")
public class GetImportContentSamePropRequest implements Serializable {

    // The UID stays 1L only while the fields are unchanged.
    private static final long serialVersionUID = 1L;
    // The element has to be qualified with the context model namespace. Setting required=true does
    // not stop a null after unmarshalling.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    /**
     * Gets the value of the context property.
     *
     * @return possible object is {@link Context }
     *
     */
    public Context getContext() {
        // May return null if the context element was missing.
        return context;
    }

    /**
     * Sets the value of the context property.
     *
     * @param value allowed object is {@link Context }
     *
     */
    public void setContext(Context value) {
        // Stores the reference without copying it. Set this before marshalling.
        this.context = value;
    }

}
