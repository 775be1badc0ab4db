/*
 * Models a dialog subform as two XML attributes on a field-bound, serializable bean.
 */
package com.emc.d2fs.models.subform_info;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A subform of a dialog: its id and label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subform_info")
public class SubformInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Qualified with the common models namespace, unlike label, which stays unqualified in this
     * type.
     */
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "label")
    protected String label;

    public void setId(String value) {
        this.id = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

}
