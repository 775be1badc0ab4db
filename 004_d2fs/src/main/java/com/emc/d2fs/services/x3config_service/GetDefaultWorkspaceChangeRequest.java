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
@XmlRootElement(name = "getDefaultWorkspacesChangeRequest")
public class GetDefaultWorkspaceChangeRequest implements Serializable {

    // The UID stays at 1L only while the field set stays the same.
    private static final long serialVersionUID = 1L;
    // Context comes from the context model namespace. Setting required=true only affects schema
    // generation, so unmarshalling still lets a null context through.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    /**
     * Gets the value of the context property.
     *
     * @return possible object is {@link Context }
     *
     */
    public Context getContext() {
        // May return null if the incoming XML left out context, even though the schema requires
        // it.
        return context;
    }

    /**
     * Sets the value of the context property.
     *
     * @param value allowed object is {@link Context }
     *
     */
    public void setContext(Context value) {
        // Callers have to set a non-null context before marshalling, or the output breaks the
        // schema's required element.
        this.context = value;
    }

}
