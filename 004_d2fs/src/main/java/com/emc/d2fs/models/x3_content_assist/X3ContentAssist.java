/*
 * Tells which kinds of assistance an object offers, as boolean XML attributes plus a label, on a
 * field-bound, serializable bean filled through setters.
 */
package com.emc.d2fs.models.x3_content_assist;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The content assistance offered for an object: its label and which kinds of assistance it has.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_content_assist")
public class X3ContentAssist implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "label")
    protected String label;
    /**
     * The four kind flags are primitive: each reads as false when its attribute is absent, and
     * each is always written on marshalling.
     */
    @XmlAttribute(name = "browse")
    protected boolean browse;
    @XmlAttribute(name = "search")
    protected boolean search;
    @XmlAttribute(name = "recent")
    protected boolean recent;
    @XmlAttribute(name = "favorite")
    protected boolean favorite;

    /**
     * Setters only; the values reach the XML because binding reads the fields directly.
     */
    public void setLabel(String value) {
        this.label = value;
    }

    public void setBrowse(boolean value) {
        this.browse = value;
    }

    public void setSearch(boolean value) {
        this.search = value;
    }

    public void setRecent(boolean value) {
        this.recent = value;
    }

    public void setFavorite(boolean value) {
        this.favorite = value;
    }

}
