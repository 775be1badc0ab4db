/*
 * Returns two location strings for getDownloadLocations, each set by its own setter. They are
 * marshalled in propOrder with the view location before the checkout location.
 */
package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getDownloadLocations operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "locationView", "locationCheckout" })
@XmlRootElement(name = "getDownloadLocationsResponse")
public class GetDownloadLocationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Any location left null is omitted from the output. SetDownloadLocationsRequest lists
    // checkout before view, so the two messages order these elements differently.
    protected String locationView;

    protected String locationCheckout;

    public void setLocationView(String value) {
        this.locationView = value;
    }

    public void setLocationCheckout(String value) {
        this.locationCheckout = value;
    }

}
