/*
 * Holds one note for JAXB with field access. The id, name, owner, type and last-change date become
 * XML attributes, and the content becomes a child element, the only one listed in propOrder. Only
 * id and name can be read back through getters; the others can only be set.
 */
package com.emc.d2fs.models.bravacsr_note;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An annotation note of a document: its id, name, owner, type, last change and content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bravacsr_note", propOrder = { "content" })
public class BravacsrNote implements Serializable {

    private static final long serialVersionUID = 1L;

    // Qualified with the common models namespace, as the id of the archive model is.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "owner")
    protected String owner;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "lastModifiedDate")
    protected String lastModifiedDate;
    // Without an annotation, field access maps this field to a content child element.
    protected String content;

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

    public void setOwner(String value) {
        this.owner = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setLastModifiedDate(String value) {
        this.lastModifiedDate = value;
    }

    public void setContent(String value) {
        this.content = value;
    }

}
