/*
 * Holds one archived version of a document for JAXB, which reads and writes the fields directly
 * because of FIELD access. The id, name, creation date and log entry become XML attributes, and
 * the version labels become repeated version elements. Values go in through the setters; the label
 * list is the only field with a getter.
 */
package com.emc.d2fs.models.archive_info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An archived version of a document: its id, name, creation date, log entry and version labels.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "archive_info", propOrder = { "versions" })
public class ArchiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // Unlike the other attributes, id is qualified with the common models namespace.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "creationDate")
    protected String creationDate;
    @XmlAttribute(name = "logEntry")
    protected String logEntry;
    @XmlElement(name = "version")
    protected List<String> versions;

    public void setId(String value) {
        this.id = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setCreationDate(String value) {
        this.creationDate = value;
    }

    public void setLogEntry(String value) {
        this.logEntry = value;
    }

    // Creates the list on first call, so callers add labels to the returned live list and never
    // get null.
    public List<String> getVersions() {
        if (versions == null) {
            versions = new ArrayList<String>();
        }
        return this.versions;
    }

}
