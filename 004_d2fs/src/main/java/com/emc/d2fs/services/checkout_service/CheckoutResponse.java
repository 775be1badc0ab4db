/*
 * Returns the checkout outcome as a done attribute; the service calls setDone, and JAXB marshals
 * the field.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the checkout operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class CheckoutResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive boolean, false by default, so the attribute is emitted even when never set.
     */
    @XmlAttribute(name = "done")
    protected boolean done;

    public void setDone(boolean value) {
        this.done = value;
    }

}
