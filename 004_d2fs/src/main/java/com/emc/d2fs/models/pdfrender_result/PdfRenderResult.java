/*
 * Write-only result bean: setters fill an id and a queued flag, and JAXB reads the fields to emit
 * both as XML attributes.
 */
package com.emc.d2fs.models.pdfrender_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a PDF rendition test: the rendition's id and whether it was queued.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pdfRenderResult")
public class PdfRenderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Qualified like the id of the other models here.
     */
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    /**
     * Primitive, so it is always written, as false when never set.
     */
    @XmlAttribute(name = "isQueued")
    protected boolean isQueued;

    public void setId(String value) {
        this.id = value;
    }

    public void setIsQueued(boolean value) {
        this.isQueued = value;
    }

}
