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
@XmlRootElement(name = "getLastUsedObjectRequest")
public class GetLastUsedObjectRequest implements Serializable {

    // The UID stays 1L only while the fields are unchanged.
    private static final long serialVersionUID = 1L;
    // The context element belongs to the context model namespace. Setting required=true is not
    // checked when unmarshalling.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    /**
     * Gets the value of the context property.
     *
     * @return possible object is {@link Context }
     *
     */
    public Context getContext() {
        // May return null when context was left out.
        return context;
    }

    /**
     * Sets the value of the context property.
     *
     * @param value allowed object is {@link Context }
     *
     */
    public void setContext(Context value) {
        // Set this to a non-null value before marshalling to meet the schema.
        this.context = value;
    }

}
