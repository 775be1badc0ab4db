/*
 * Reply to getNetworkLocations carrying a list of NetworkLocation entries. The service fills it by
 * adding to the list from getNetworkLocations, and JAXB writes each entry in turn.
 */
package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.location.NetworkLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's getNetworkLocations operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "networkLocations" })
@XmlRootElement(name = "getNetworkLocationsResponse")
public class GetNetworkLocationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Each entry is written as a repeated networkLocation element in the location model namespace
    // rather than under the plural field name.
    @XmlElement(name = "networkLocation", namespace = "http://www.emc.com/d2fs/models/location")
    protected List<NetworkLocation> networkLocations;

    // Creates an empty list on first access, so adding entries needs no null check.
    public List<NetworkLocation> getNetworkLocations() {
        if (networkLocations == null) {
            networkLocations = new ArrayList<>();
        }
        return networkLocations;
    }

}
