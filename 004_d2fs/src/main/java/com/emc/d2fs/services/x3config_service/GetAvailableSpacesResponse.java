/*
 * Returns the spaces listed by getAvailableSpaces. Entries are added to the live list from the
 * getter and marshalled one by one as repeated x3_space elements in the space namespace.
 */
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
 * Result of the x3config service's getAvailableSpaces operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Space" })
@XmlRootElement(name = "getAvailableSpacesResponse")
public class GetAvailableSpacesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "x3_space", namespace = "http://www.emc.com/d2fs/models/x3_space")
    protected List<X3Space> x3Space;

    // Creates the list lazily, so the first caller gets an empty list instead of null and later
    // callers share the same instance. With no entries, no x3_space elements are written.
    public List<X3Space> getX3Space() {
        if (x3Space == null) {
            x3Space = new ArrayList<>();
        }
        return x3Space;
    }

}
