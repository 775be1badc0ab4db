/*
 * Returns annotation ids as a list of strings. With no XmlElement annotation, each id is
 * marshalled as an annotationIds element named after the field.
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
 * Result of the fetchAllAnnotationIds operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "annotationIds" })
@XmlRootElement(name = "fetchAllAnnotationIdsResponse")
public class FetchAllAnnotationIdsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> annotationIds;

    public List<String> getAnnotationIds() {
        // The result is filled by adding to this list, which is created on first access and so is
        // never null.
        if (annotationIds == null) {
            annotationIds = new ArrayList<String>();
        }
        return this.annotationIds;
    }

}
