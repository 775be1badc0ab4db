/*
 * Reply to addReference carrying the link id as a string, set through setLinkId and marshalled
 * from the field; if it is never set, the element is left out.
 */
package com.emc.d2fs.services.reference_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the reference service's addReference operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "linkId" })
@XmlRootElement(name = "addReferenceResponse")
public class AddReferenceResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String linkId;

    public void setLinkId(String value) {
        this.linkId = value;
    }

}
