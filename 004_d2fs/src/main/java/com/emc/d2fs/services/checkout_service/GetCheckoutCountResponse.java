/*
 * Returns the checkout count as a count attribute, stored through setCount and marshalled from the
 * field.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getCheckoutCount operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class GetCheckoutCountResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so an unset value reads as 0 and is always written out.
     */
    @XmlAttribute(name = "count")
    protected int count;

    public void setCount(int value) {
        this.count = value;
    }

}
