/*
 * Returns the path items of getLocationByName as repeated pathItems elements under the
 * getLocationByNameResponse root.
 */
package com.emc.d2fs.services.locate_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the locate service's getLocationByName operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pathItems" })
@XmlRootElement(name = "getLocationByNameResponse")
public class GetLocationByNameResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // The class has no setter for this list. Content is added through getPathItems.
    protected List<String> pathItems;

    // Creates an empty list when the field is null, then returns the live list. Two added strings
    // produce two pathItems elements.
    public List<String> getPathItems() {
        if (pathItems == null) {
            pathItems = new ArrayList<>();
        }
        return pathItems;
    }

}
