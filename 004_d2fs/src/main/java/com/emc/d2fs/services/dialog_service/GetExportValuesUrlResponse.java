/*
 * Wraps the getExportValuesUrl result as one string attribute named result.
 */
package com.emc.d2fs.services.dialog_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getExportValuesUrl operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class GetExportValuesUrlResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setResult is called, and a null value leaves the result attribute out of
     * the marshalled XML.
     */
    @XmlAttribute(name = "result")
    protected String result;

    public void setResult(String value) {
        this.result = value;
    }

}
