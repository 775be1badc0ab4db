/*
 * Returns the breadcrumb location of getLocationForBreadCrumb as a single pathInfos string under
 * the getLocationForBreadCrumbResponse root. The other locate responses return lists of path items
 * instead.
 */
package com.emc.d2fs.services.locate_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the locate service's getLocationForBreadCrumb operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pathInfos" })
@XmlRootElement(name = "getLocationForBreadCrumbResponse")
public class GetLocationForBreadCrumbResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // A single string rather than a list. It is omitted from the output while null.
    protected String pathInfos;

    public void setPathInfos(String value) {
        this.pathInfos = value;
    }

}
