package com.emc.d2fs.models.pdfrender_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a PDF rendition test.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pdfRenderResult")
public class PdfRenderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "isQueued")
    protected boolean isQueued;

    public void setIsQueued(boolean value) {
        this.isQueued = value;
    }

}
