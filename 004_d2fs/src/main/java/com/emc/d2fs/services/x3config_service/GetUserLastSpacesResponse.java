package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="spaceXmlContent" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}lastUsedSpace"/>
 *         &lt;element ref="{http://www.emc.com/d2fs/services/x3config_service}lastUsedObject"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "spaceXmlContent", "lastUsedSpace", "lastUsedObject" })
@XmlRootElement(name = "getUserLastSpacesResponse")
public class GetUserLastSpacesResponse implements Serializable {

    // The UID covers all three fields. Adding, removing or retyping any of them should change it.
    private static final long serialVersionUID = 1L;
    // Each entry is written as its own spaceXmlContent element, ahead of the two single elements,
    // following propOrder.
    protected List<String> spaceXmlContent;
    // This element is required by the schema, but here it can be null.
    protected String lastUsedSpace;
    // This element is required by the schema but not enforced. It comes last in the element order.
    protected String lastUsedObject;

    /**
     * Gets the value of the spaceXmlContent property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the spaceXmlContent property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre> getSpaceXmlContent().add(newItem); </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link String }
     *
     *
     */
    public List<String> getSpaceXmlContent() {
        // The list is created lazily, so callers always get a list, never null.
        if (spaceXmlContent == null) {
            // There is no setter, so add or clear items through the returned list.
            spaceXmlContent = new ArrayList<String>();
        }
        // Returns the live list, not a copy.
        return this.spaceXmlContent;
    }

    /**
     * Gets the value of the lastUsedSpace property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLastUsedSpace() {
        // May return null when lastUsedSpace was absent.
        return lastUsedSpace;
    }

    /**
     * Sets the value of the lastUsedSpace property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastUsedSpace(String value) {
        // A null value leaves the element out of the output.
        this.lastUsedSpace = value;
    }

    /**
     * Gets the value of the lastUsedObject property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLastUsedObject() {
        // May return null when lastUsedObject was absent.
        return lastUsedObject;
    }

    /**
     * Sets the value of the lastUsedObject property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastUsedObject(String value) {
        // A null value leaves the element out, which breaks the schema's required rule.
        this.lastUsedObject = value;
    }

}
