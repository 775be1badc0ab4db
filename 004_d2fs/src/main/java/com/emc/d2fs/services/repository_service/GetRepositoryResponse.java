/*
 * Reply to getRepository wrapping a single Repository set through setRepository. JAXB writes it
 * from the field, and the element is left out while it is unset.
 */
package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's getRepository operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository" })
@XmlRootElement(name = "getRepositoryResponse")
public class GetRepositoryResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written as a repository element in the repository model namespace rather than the service
    // namespace.
    @XmlElement(name = "repository", namespace = "http://www.emc.com/d2fs/models/repository")
    protected Repository repository;

    public void setRepository(Repository value) {
        this.repository = value;
    }

}
