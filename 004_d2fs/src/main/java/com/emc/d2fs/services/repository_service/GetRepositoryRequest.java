/*
 * Request for getRepository carrying only an id attribute. Because there are no elements, the type
 * declares no propOrder, and callers read the id through getId.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the repository service's getRepository operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getRepositoryRequest")
public class GetRepositoryRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Written as an id attribute on the root element, in the common model namespace.
     */
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;

    public String getId() {
        return id;
    }

}
