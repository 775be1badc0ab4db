/*
 * Describes one import structure configuration as XML attributes of a field-bound, serializable
 * bean. Values go in through setters and reach the XML because binding reads the fields directly.
 */
package com.emc.d2fs.models.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An import structure configuration offered to the user: its name, label, creation profile, root folder type and whether it converts folders to virtual documents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "import_structure_config")
public class ImportStructureConfig implements Serializable {

    /**
     * Checked by Java on deserializing; keep it fixed while serialized forms must stay readable.
     */
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "configName")
    protected String configName;
    @XmlAttribute(name = "label")
    protected String label;
    /**
     * Creation profile and root folder type are passed through as plain strings and are not
     * checked here.
     */
    @XmlAttribute(name = "creationProfile")
    protected String creationProfile;
    @XmlAttribute(name = "rootFolderType")
    protected String rootFolderType;
    /**
     * Primitive flag: false when the attribute is missing on read, and always present in
     * marshalled output.
     */
    @XmlAttribute(name = "convertVd")
    protected boolean convertVd;

    public void setConfigName(String value) {
        this.configName = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setCreationProfile(String value) {
        this.creationProfile = value;
    }

    public void setRootFolderType(String value) {
        this.rootFolderType = value;
    }

    public void setConvertVd(boolean value) {
        this.convertVd = value;
    }

}
