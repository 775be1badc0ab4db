/*
 * Returns the resolved URL for getWidgetUrl through a single setter.
 */
package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getWidgetUrl operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "resolvedUrl" })
@XmlRootElement(name = "getWidgetUrlResponse")
public class GetWidgetUrlResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // A string element. If left null, the response omits it.
    protected String resolvedUrl;

    public void setResolvedUrl(String value) {
        this.resolvedUrl = value;
    }

}
