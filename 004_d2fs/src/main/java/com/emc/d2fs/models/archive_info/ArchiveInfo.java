package com.emc.d2fs.models.archive_info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An archived version of a document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "archive_info", propOrder = { "versions" })
public class ArchiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "version")
    protected List<String> versions;

    public List<String> getVersions() {
        if (versions == null) {
            versions = new ArrayList<String>();
        }
        return this.versions;
    }

}
