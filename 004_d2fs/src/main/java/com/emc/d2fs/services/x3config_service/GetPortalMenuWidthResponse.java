/*
 * Returns the portal menu width as an int, filled through the setter.
 */
package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getPortalMenuWidth operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "portalMenuWidth" })
@XmlRootElement(name = "getPortalMenuWidthResponse")
public class GetPortalMenuWidthResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // As a primitive, this field defaults to 0 and is always written, even if the setter is never
    // called, so an unset width appears as 0.
    protected int portalMenuWidth;

    public void setPortalMenuWidth(int value) {
        this.portalMenuWidth = value;
    }

}
