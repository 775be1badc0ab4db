/*
 * Carries one name-value pair through the services' XML. The name, type code, format, repeating
 * and searchable flags, and time are XML attributes, and the value is the element's text content.
 * JAXB binds the fields directly; the getters and setters only copy values.
 */
package com.emc.d2fs.models.attribute;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A named value passed to or returned by a service: its type, format and, for dates, the time in milliseconds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute", propOrder = { "value" })
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name")
    protected String name;
    // A primitive int, so an unset type reads as 0 and is always written, whereas the Boolean and
    // Long fields can stay null.
    @XmlAttribute(name = "type")
    protected int type;
    @XmlAttribute(name = "format")
    protected String format;
    @XmlAttribute(name = "isRepeating")
    protected Boolean isRepeating;
    @XmlAttribute(name = "isSearchable")
    protected Boolean isSearchable;
    // Boxed Long, so a missing time stays null rather than becoming 0.
    @XmlAttribute(name = "time")
    protected Long time;
    // XmlValue makes this the element's text, which is why propOrder names only this field.
    @XmlValue
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public Boolean isIsRepeating() {
        return isRepeating;
    }

    public void setIsRepeating(Boolean value) {
        this.isRepeating = value;
    }

    public Boolean isIsSearchable() {
        return isSearchable;
    }

    public void setIsSearchable(Boolean value) {
        this.isSearchable = value;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long value) {
        this.time = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
