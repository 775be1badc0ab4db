/*
 * Describes one operation on a keyed dictionary entry as a JAXB-bound, Java-serializable bean.
 * Key, operation type, position, type and status are unqualified attributes. The values are
 * repeated value elements in the attribute models namespace, each one an Attribute. The type field
 * has a getter but no setter, so its value only arrives by unmarshalling.
 */
package com.emc.d2fs.models.dictionary_operation;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An operation on a dictionary entry: its key, type, position, status and values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dictionary_operation", propOrder = { "values" })
public class DictionaryOperation implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "operationType")
    protected String operationType;
    @XmlAttribute(name = "key")
    protected String key;
    // An Integer, so null means no position was given, which differs from 0, and a null position
    // is left out of the XML.
    @XmlAttribute(name = "position")
    protected Integer position;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "status")
    protected String status;
    @XmlElement(name = "value", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> values;

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String value) {
        this.operationType = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer value) {
        this.position = value;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    // Created lazily and never null; the live list is returned, so values are added or removed
    // through it.
    public List<Attribute> getValues() {
        if (values == null) {
            values = new ArrayList<Attribute>();
        }
        return this.values;
    }

}
