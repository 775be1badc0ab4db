/*
 * Describes one list column as XML attributes only, with no child elements. Name, label, width and
 * direction have getters and setters; the type codes and flags have setters only and reach XML
 * through JAXB's field binding.
 */
package com.emc.d2fs.models.preference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A column of a list: its attribute name, label, width, type and sort direction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "column")
public class Column implements Serializable {

    /**
     * Fixed serial version for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    /**
     * Boxed width may be null, in which case no width attribute is written; the int codes below
     * are always written, as 0 when unset.
     */
    @XmlAttribute(name = "width")
    protected Integer width;
    @XmlAttribute(name = "type")
    protected int type;
    @XmlAttribute(name = "displaytype")
    protected int displaytype;
    /**
     * Primitive flags, always written, false by default.
     */
    @XmlAttribute(name = "repeating")
    protected boolean repeating;
    @XmlAttribute(name = "fixed")
    protected boolean fixed;
    /**
     * Free-form string; the code does not restrict its values.
     */
    @XmlAttribute(name = "direction")
    protected String direction;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer value) {
        this.width = value;
    }

    public void setType(int value) {
        this.type = value;
    }

    public void setDisplaytype(int value) {
        this.displaytype = value;
    }

    public void setRepeating(boolean value) {
        this.repeating = value;
    }

    public void setFixed(boolean value) {
        this.fixed = value;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String value) {
        this.direction = value;
    }

}
