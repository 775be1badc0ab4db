/*
 * Reply to getRepositoryNameFromId carrying the repository name as a string, set through
 * setRepositoryName; while it is unset, no element is written.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's getRepositoryNameFromId operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repositoryName" })
@XmlRootElement(name = "getRepositoryNameFromIdResponse")
public class GetRepositoryNameFromIdResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String repositoryName;

    public void setRepositoryName(String value) {
        this.repositoryName = value;
    }

}
