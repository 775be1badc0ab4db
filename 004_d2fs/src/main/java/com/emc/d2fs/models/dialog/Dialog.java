package com.emc.d2fs.models.dialog;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A dialog to show, or the result of one: its type (dialog, message, result, silent) and its XML content, plain or zipped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dialog", propOrder = { "xmlContent", "xmlData" })
public class Dialog implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "value")
    protected String value;
    // Both are child elements, written in propOrder order: xmlContent, then xmlData.
    protected String xmlContent;
    // JAXB writes a byte array as base64 text, about a third larger than the bytes. A null array
    // leaves the element out.
    protected byte[] xmlData;

    public void setType(String value) {
        this.type = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlContent(String value) {
        this.xmlContent = value;
    }

    public void setXmlData(byte[] value) {
        this.xmlData = value;
    }

}
