/*
 * Carries the context, a machine name and two location strings for setDownloadLocations. JAXB
 * unmarshals them in propOrder context, machineName, locationCheckout, locationView, and the class
 * exposes getters only.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the x3config service's setDownloadLocations operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "machineName", "locationCheckout", "locationView" })
@XmlRootElement(name = "setDownloadLocationsRequest")
public class SetDownloadLocationsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // Required element in the context namespace. The getter returns null if it was not bound.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    protected String machineName;

    // Checkout comes before view here, which is the reverse of the order
    // GetDownloadLocationsResponse uses. Each string is null when its element is missing.
    protected String locationCheckout;

    protected String locationView;

    public Context getContext() {
        return context;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getLocationCheckout() {
        return locationCheckout;
    }

    public String getLocationView() {
        return locationView;
    }

}
