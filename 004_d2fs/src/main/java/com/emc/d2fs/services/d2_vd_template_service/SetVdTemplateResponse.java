/*
 * Reply of the setVdTemplate call: one boolean result attribute on the setVdTemplateResponse root
 * element, with no accessors.
 */
package com.emc.d2fs.services.d2_vd_template_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the setVdTemplate operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "setVdTemplateResponse")
public class SetVdTemplateResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so JAXB always writes it, false unless assigned.
     */
    @XmlAttribute(name = "result")
    protected boolean result;

}
