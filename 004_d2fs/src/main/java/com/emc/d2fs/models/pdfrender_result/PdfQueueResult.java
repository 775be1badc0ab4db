/*
 * Reports a PDF queuing outcome to XML: the two flags and title are attributes, while message has
 * no annotation and so, under field access, becomes a child element named message, the one entry
 * in propOrder.
 */
package com.emc.d2fs.models.pdfrender_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of queuing PDF renditions: title, message and whether it is an error or a warning.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pdfQueueResult", propOrder = { "message" })
public class PdfQueueResult implements Serializable {

    // Fixed serial version for Java serialization.
    private static final long serialVersionUID = 1L;

    // Primitive flags, always written, as false when unset.
    @XmlAttribute(name = "isError")
    protected boolean isError;
    @XmlAttribute(name = "isWarning")
    protected boolean isWarning;
    @XmlAttribute(name = "title")
    protected String title;
    protected String message;

    public void setIsError(boolean value) {
        this.isError = value;
    }

    public void setIsWarning(boolean value) {
        this.isWarning = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
