/*
 * Carries the outcome of setPortalRowHeight; JAXB writes it as the setPortalRowHeightResponse root
 * element in the x3config service namespace, with one result element.
 */
package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's setPortalRowHeight operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "setPortalRowHeightResponse")
public class SetPortalRowHeightResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // A primitive, so it is false until setResult is called and is always marshalled.
    protected boolean result;

    public void setResult(boolean value) {
        this.result = value;
    }

}
