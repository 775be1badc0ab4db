/*
 * Carries the textual outcome of createProperties as one XML attribute, set through the write-only
 * setter. Because there are no child elements, the type declares no propOrder.
 */
package com.emc.d2fs.services.creation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the createProperties operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "createPropertiesResponse")
public class CreatePropertiesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When null, this attribute is dropped from the output.
     */
    @XmlAttribute(name = "result")
    protected String result;

    public void setResult(String value) {
        this.result = value;
    }

}
