/*
 * Bundles a named binary payload and its mime type for JAXB and Java serialization. Name and mime
 * become attributes, and data, having no annotation, becomes a child element that JAXB writes as
 * base64 text. It is a separate class from javax.activation.DataHandler despite the shared simple
 * name.
 */
package com.emc.d2fs.models.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named binary content with its mime type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataHandler", propOrder = { "data" })
public class DataHandler implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "mime")
    protected String mime;
    protected byte[] data;

    public void setName(String value) {
        this.name = value;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String value) {
        this.mime = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

}
