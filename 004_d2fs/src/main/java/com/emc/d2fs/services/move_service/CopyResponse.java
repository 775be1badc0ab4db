/*
 * Result of copy: service code stores the returned oids string with setOids and JAXB marshals the
 * field directly, since the class has no getter.
 */
package com.emc.d2fs.services.move_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the move service's copy operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "oids" })
@XmlRootElement(name = "copyResponse")
public class CopyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Marshalled as an oids element qualified with the move service namespace; a null value leaves
    // the element out.
    protected String oids;

    public void setOids(String value) {
        this.oids = value;
    }

}
