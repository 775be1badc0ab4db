/*
 * Wraps the file information returned by getFileInfo as a single Attribute child. The server sets
 * it through setFileInfo, and it is marshalled straight from the field.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getFileInfo operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fileInfo" })
@XmlRootElement(name = "getFileInfoResponse")
public class GetFileInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Has no namespace override, so the element is qualified with the service namespace. A null
    // value writes no element.
    protected Attribute fileInfo;

    public void setFileInfo(Attribute value) {
        this.fileInfo = value;
    }

}
