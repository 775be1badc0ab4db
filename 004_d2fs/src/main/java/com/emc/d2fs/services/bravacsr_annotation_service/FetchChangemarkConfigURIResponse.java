/*
 * Returns the change-mark configuration URI as one string element named after the field,
 * changemarkConfigURI. If the setter is never called, the element is omitted.
 */
package com.emc.d2fs.services.bravacsr_annotation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the fetchChangemarkConfigURI operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "changemarkConfigURI" })
@XmlRootElement(name = "fetchChangemarkConfigURIResponse")
public class FetchChangemarkConfigURIResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String changemarkConfigURI;

    // Stores the value as is; nothing here checks that it is a well-formed URI.
    public void setChangemarkConfigURI(String value) {
        this.changemarkConfigURI = value;
    }

}
