/*
 * Holds the single string returned by getExtractDcoumentProperty as the only child element of the
 * root. The server fills it through setXmlContent, and JAXB reads the field directly when
 * marshalling.
 */
package com.emc.d2fs.services.download_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getExtractDcoumentProperty operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlContent" })
@XmlRootElement(name = "getExtractDcoumentPropertyResponse")
public class GetExtractDcoumentPropertyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Stays null until set, and JAXB writes no element for a null field.
    protected String xmlContent;

    public void setXmlContent(String value) {
        this.xmlContent = value;
    }

}
