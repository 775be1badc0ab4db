/*
 * Returns a yes-or-no answer as a result XML attribute.
 */
package com.emc.d2fs.services.destroy_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the isDialogRequired operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class IsDialogRequiredResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so it defaults to false when setResult is never called, and it is always
     * written, never omitted.
     */
    @XmlAttribute(name = "result")
    protected boolean result;

    public void setResult(boolean value) {
        this.result = value;
    }

}
