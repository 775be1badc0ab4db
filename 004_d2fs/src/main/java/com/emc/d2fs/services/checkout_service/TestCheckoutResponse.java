/*
 * Returns a checkout test's outcome as a string: setResult stores it, and JAXB writes it as a
 * result element qualified by the package namespace.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the testCheckout operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
public class TestCheckoutResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String result;

    public void setResult(String value) {
        this.result = value;
    }

}
