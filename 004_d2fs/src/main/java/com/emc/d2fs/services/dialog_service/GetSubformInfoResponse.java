package com.emc.d2fs.services.dialog_service;

import com.emc.d2fs.models.subform_info.SubformInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"subforms"})
@XmlRootElement(name = "getSubformInfoResponse")
public class GetSubformInfoResponse implements Serializable {
    // The serialization version is fixed at 1, so a change to the fields that breaks compatibility
    // also needs this number changed.
    private static final long serialVersionUID = 1L;
    // *******************************PROTECTED********************************//
    protected List<SubformInfo> subforms;

    // *********************************PUBLIC*********************************//

    /**
     * Gets the value of the subforms property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the subforms property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSubforms().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SubformInfo }
     */

    public List<SubformInfo> getSubforms() {
        // The list is created lazily, so an absent or empty subforms element and an untouched
        // object both give an empty list rather than null.
        if (subforms == null) {
            subforms = new ArrayList<SubformInfo>();
        }
        // This returns the live list itself, so adding to it changes what gets marshalled; JAXB
        // also fills this same list when it reads XML.
        return this.subforms;
    }

}
