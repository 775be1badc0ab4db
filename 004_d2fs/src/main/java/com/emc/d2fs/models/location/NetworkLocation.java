/*
 * Binds a network location's id and name as XML attributes through JAXB field access, with plain
 * getters and setters for code.
 */
package com.emc.d2fs.models.location;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A network location: its id and name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "networkLocation")
public class NetworkLocation implements Serializable {

    /**
     * Fixed serial version for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Qualified like the id of the other models here; name stays unqualified.
     */
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
