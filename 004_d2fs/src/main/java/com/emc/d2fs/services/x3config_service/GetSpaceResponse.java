/*
 * Returns one space for getSpace, filled through the setter.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_space.X3Space;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getSpace operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Space" })
@XmlRootElement(name = "getSpaceResponse")
public class GetSpaceResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Marshalled as a single x3_space element in the space namespace, the same name
    // GetAvailableSpacesResponse uses for each list entry. A null value omits it.
    @XmlElement(name = "x3_space", namespace = "http://www.emc.com/d2fs/models/x3_space")
    protected X3Space x3Space;

    public void setX3Space(X3Space value) {
        this.x3Space = value;
    }

}
