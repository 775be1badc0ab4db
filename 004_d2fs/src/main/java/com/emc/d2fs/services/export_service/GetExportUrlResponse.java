/*
 * Returns the single URL produced by getExportUrl in one url element. It is set through setUrl and
 * read from the field when marshalling, and a null url writes no element.
 */
package com.emc.d2fs.services.export_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the export service's getExportUrl operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "url" })
@XmlRootElement(name = "getExportUrlResponse")
public class GetExportUrlResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String url;

    public void setUrl(String value) {
        this.url = value;
    }

}
