/*
 * Carries the outcome of the convertToVD operation as a convertToVDResponse root element, with the
 * success field marshalled directly.
 */
package com.emc.d2fs.services.vdconvert_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the vdconvert service's convertToVD operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "success" })
@XmlRootElement(name = "convertToVDResponse")
public class ConvertToVDResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // A primitive, so it defaults to false and is always written.
    protected boolean success;

    public void setSuccess(boolean value) {
        this.success = value;
    }

}
