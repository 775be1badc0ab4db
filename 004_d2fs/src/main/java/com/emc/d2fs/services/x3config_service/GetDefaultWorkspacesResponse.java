package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_space.X3Space;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{http://www.emc.com/d2fs/models/x3_space}x3_space" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Space" })
@XmlRootElement(name = "getDefaultWorkspacesResponse")
public class GetDefaultWorkspacesResponse implements Serializable {

    // The UID covers serialization of the list together with the X3Space elements.
    private static final long serialVersionUID = 1L;
    // Each list entry becomes a separate x3_space element in the x3_space model namespace. An
    // empty list writes no elements at all.
    @XmlElement(name = "x3_space", namespace = "http://www.emc.com/d2fs/models/x3_space")
    protected List<X3Space> x3Space;

    /**
     * Gets the value of the x3Space property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the x3Space property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre> getX3Space().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link X3Space }
     *
     *
     */
    public List<X3Space> getX3Space() {
        // The list is created lazily, so callers never get null. After unmarshalling, an absent
        // element leaves the field null until the first call.
        if (x3Space == null) {
            // JAXB fills this list through the field, so there is no setter. To replace the
            // contents, clear the list and then add items.
            x3Space = new ArrayList<X3Space>();
        }
        // Returns the live list, not a copy. Changes to it change this response.
        return this.x3Space;
    }

}
