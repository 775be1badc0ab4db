/*
 * Holds the URL produced by createHyperlink and writes it as the only child of the
 * createHyperlinkResponse root. JAXB reads the field directly, so the setter is the only accessor
 * needed.
 */
package com.emc.d2fs.services.hyperlink_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the hyperlink service's createHyperlink operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "url" })
@XmlRootElement(name = "createHyperlinkResponse")
public class CreateHyperlinkResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Unannotated, so it maps to a url element qualified with the hyperlink service namespace from
    // the package XmlSchema. A null value leaves the element out of the output.
    protected String url;

    public void setUrl(String value) {
        this.url = value;
    }

}
