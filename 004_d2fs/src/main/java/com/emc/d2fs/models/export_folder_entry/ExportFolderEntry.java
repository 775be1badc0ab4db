/*
 * Names a folder to export and lists the URLs for its contents, for JAXB and Java serialization.
 * id is an attribute qualified with the common models namespace, exportPath is unqualified, and
 * each URL becomes an exportUrl element.
 */
package com.emc.d2fs.models.export_folder_entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A folder to export: its id, its path in the export and the URLs of its contents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "export_folder_entry", propOrder = { "exportUrls" })
public class ExportFolderEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "exportPath")
    protected String exportPath;
    @XmlElement(name = "exportUrl")
    protected List<String> exportUrls;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setExportPath(String value) {
        this.exportPath = value;
    }

    // Never returns null: the list is made on first call and returned live, so URLs are appended
    // to it directly, and the XML keeps their order.
    public List<String> getExportUrls() {
        if (exportUrls == null) {
            exportUrls = new ArrayList<String>();
        }
        return this.exportUrls;
    }

}
