/*
 * Returns annotation user names as a list of strings. Each one is marshalled as an annotationUsers
 * element named after the field, because the field has no XmlElement annotation.
 */
package com.emc.d2fs.services.bravacsr_annotation_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the fetchAllAnnotationUsers operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "annotationUsers" })
@XmlRootElement(name = "fetchAllAnnotationUsersResponse")
public class FetchAllAnnotationUsersResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> annotationUsers;

    public List<String> getAnnotationUsers() {
        // Created on first access, so callers fill the result by adding to a list that is never
        // null.
        if (annotationUsers == null) {
            annotationUsers = new ArrayList<String>();
        }
        return this.annotationUsers;
    }

}
