/*
 * Result of move: service code sets the success flag and, optionally, an error text; JAXB marshals
 * both fields directly because the class has no getters.
 */
package com.emc.d2fs.services.move_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the move service's move operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "success", "error" })
@XmlRootElement(name = "moveResponse")
public class MoveResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean success;

    // Left null when unset, in which case the error element is omitted from the output.
    protected String error;

    public void setSuccess(boolean value) {
        this.success = value;
    }

    public void setError(String value) {
        this.error = value;
    }

}
