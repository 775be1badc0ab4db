/*
 * Holds the arguments for a checkout: a required context element and an id attribute qualified in
 * the common namespace. Both are filled by JAXB field access and read through the getters.
 */
package com.emc.d2fs.services.checkout_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the checkout operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
public class CheckoutRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    // This attribute is namespace-qualified, so an unqualified id in the XML does not bind and the
    // field stays null.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

}
