/*
 * Empty JAXB type that marshals to an element with no attributes or children.
 */
package com.emc.d2fs.models.markupresponsetype;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer to a markup request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkupResponseType")
public class MarkupResponseType implements Serializable {

    /**
     * Only member; fixes the serial version for Java serialization.
     */
    private static final long serialVersionUID = 1L;

}
