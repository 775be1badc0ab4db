/*
 * Reports the outcome of a destruction for JAXB and Java serialization. isDestroyed and error are
 * attributes, and ids is written as repeated id elements. The flag and the error can only be set
 * from Java, and the id list is filled through getIds.
 */
package com.emc.d2fs.models.destroyresult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a destruction: whether it was done, its error and the ids concerned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "destroyresult", propOrder = { "ids" })
public class Destroyresult implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "isDestroyed")
    protected boolean isDestroyed;
    @XmlAttribute(name = "error")
    protected String error;
    @XmlElement(name = "id")
    protected List<String> ids;

    public void setIsDestroyed(boolean value) {
        this.isDestroyed = value;
    }

    public void setError(String value) {
        this.error = value;
    }

    // Creates the list on first call, so it never returns null; callers add ids to the returned
    // live list.
    public List<String> getIds() {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        return this.ids;
    }

}
