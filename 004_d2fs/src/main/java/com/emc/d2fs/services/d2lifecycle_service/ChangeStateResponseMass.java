package com.emc.d2fs.services.d2lifecycle_service;

import com.emc.d2fs.models.lifecycle.LifeCycleResult;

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
@XmlType(name = "", propOrder = {"result"})
@XmlRootElement(name = "changeStateResponseMass")
public class ChangeStateResponseMass implements Serializable {
    // The serialization version is fixed at 1, so a change to the fields that breaks compatibility
    // also needs this number changed.
    private static final long serialVersionUID = 1L;
    // *******************************PROTECTED********************************//
    protected List<LifeCycleResult> result;

    // *********************************PUBLIC*********************************//

    /**
     * Gets the value of the result property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the result property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getResult().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LifeCycleResult }
     */

    public List<LifeCycleResult> getResult() {
        // The list is created lazily, so an absent or empty result element and an untouched object
        // both give an empty list rather than null.
        if (result == null) {
            result = new ArrayList<LifeCycleResult>();
        }
        // This returns the live list itself, so adding to it changes what gets marshalled; JAXB
        // also fills this same list when it reads XML.
        return this.result;
    }

}
