/*
 * Holds one name and value pair of a widget as two XML attributes on a field-bound, serializable
 * bean with getters and setters.
 */
package com.emc.d2fs.models.x3_widget;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of a widget.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "widget_parameter")
public class WidgetParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;
    /**
     * The value is kept as a string; this class neither types nor checks it.
     */
    @XmlAttribute(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
