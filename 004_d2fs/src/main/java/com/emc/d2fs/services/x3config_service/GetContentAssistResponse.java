package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_content_assist.X3ContentAssist;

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
 *         &lt;element ref="{http://www.emc.com/d2fs/models/x3_content_assist}x3_content_assist"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3ContentAssist" })
@XmlRootElement(name = "getContentAssistResponse")
public class GetContentAssistResponse implements Serializable {

    // Serialization compatibility depends on the fields staying unchanged, including the
    // X3ContentAssist type itself.
    private static final long serialVersionUID = 1L;
    // The element lives in the x3_content_assist model namespace, not this service's namespace.
    // Both the name and the namespace have to match the referenced element exactly.
    @XmlElement(name = "x3_content_assist", namespace = "http://www.emc.com/d2fs/models/x3_content_assist")
    protected X3ContentAssist x3ContentAssist;

    /**
     * Gets the value of the x3ContentAssist property.
     *
     * @return possible object is {@link X3ContentAssist }
     *
     */
    public X3ContentAssist getX3ContentAssist() {
        // Returns null when the element was absent. The field has no required=true, so JAXB does
        // not reject such input.
        return x3ContentAssist;
    }

    /**
     * Sets the value of the x3ContentAssist property.
     *
     * @param value allowed object is {@link X3ContentAssist }
     *
     */
    public void setX3ContentAssist(X3ContentAssist value) {
        // Stores the reference without copying it, so later changes to the object show up in this
        // response.
        this.x3ContentAssist = value;
    }

}
