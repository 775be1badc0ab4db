package com.emc.d2fs.models.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An import structure configuration offered to the user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "import_structure_config")
public class ImportStructureConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "label")
    protected String label;

    public void setLabel(String value) {
        this.label = value;
    }

}
