/*
 * Wraps a file's bytes with their name, format and mime type for JAXB and Java serialization. The
 * content is a javax.activation.DataHandler, not the common models class of the same name. JAXB
 * writes it as a base64 fileContent element after the attributes.
 */
package com.emc.d2fs.models.filecontent;

import java.io.Serializable;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A file's content with its name, format and mime type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filecontent", propOrder = { "fileContent" })
public class FileContent implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "format")
    protected String format;
    @XmlAttribute(name = "mime")
    protected String mime;
    // A null handler leaves the fileContent element out of the XML.
    protected DataHandler fileContent;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String value) {
        this.mime = value;
    }

    public DataHandler getFileContent() {
        return fileContent;
    }

    // Stores the reference as given, so the handler's data source must still be readable when the
    // object is marshalled.
    public void setFileContent(DataHandler value) {
        this.fileContent = value;
    }

}
