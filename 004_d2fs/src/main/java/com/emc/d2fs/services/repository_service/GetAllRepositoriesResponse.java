/*
 * Reply to getAllRepositories carrying a list of repositories, filled by adding to the list that
 * getRepositories returns.
 */
package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's getAllRepositories operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repositories" })
@XmlRootElement(name = "getAllRepositoriesResponse")
public class GetAllRepositoriesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Has no XmlElement annotation, so each entry is written as a repeated repositories element in
    // the service namespace.
    protected List<Repository> repositories;

    // Creates the list on first call so it is never handed out as null.
    public List<Repository> getRepositories() {
        if (repositories == null) {
            repositories = new ArrayList<>();
        }
        return repositories;
    }

}
