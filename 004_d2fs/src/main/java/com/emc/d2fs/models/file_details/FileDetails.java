/*
 * Pairs a file's information, carried as an Attribute element in the attribute models namespace,
 * with its download URLs, which propOrder writes after it as repeated downloadUrl elements. JAXB
 * binds it through field access, and it is Java-serializable.
 */
package com.emc.d2fs.models.file_details;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The details of a file to download: its information and its download URLs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "file_details", propOrder = { "fileInfo", "downloadUrls" })
public class FileDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected Attribute fileInfo;
    @XmlElement(name = "downloadUrl")
    protected List<String> downloadUrls;

    public void setFileInfo(Attribute value) {
        this.fileInfo = value;
    }

    // Created lazily, never null, and returned live so callers can fill it.
    public List<String> getDownloadUrls() {
        if (downloadUrls == null) {
            downloadUrls = new ArrayList<String>();
        }
        return this.downloadUrls;
    }

}
