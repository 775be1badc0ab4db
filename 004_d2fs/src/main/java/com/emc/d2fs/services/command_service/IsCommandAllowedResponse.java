/*
 * Answers whether a command is allowed, as a commandAllowed attribute that the service sets and
 * JAXB marshals from the field.
 */
package com.emc.d2fs.services.command_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the isCommandAllowed operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class IsCommandAllowedResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive boolean, so it reads false unless set and is always written out.
     */
    @XmlAttribute(name = "commandAllowed")
    protected boolean commandAllowed;

    public void setCommandAllowed(boolean value) {
        this.commandAllowed = value;
    }

}
