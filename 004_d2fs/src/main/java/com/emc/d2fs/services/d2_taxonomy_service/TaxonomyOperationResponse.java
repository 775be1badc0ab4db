/*
 * Result of the taxonomyOperation call: a sequence of taxonomy_operation_result elements. No
 * setter exists, so results are filled by adding to the list that the getter returns.
 */
package com.emc.d2fs.services.d2_taxonomy_service;

import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the taxonomyOperation operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "results" })
public class TaxonomyOperationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "taxonomy_operation_result", namespace = "http://www.emc.com/d2fs/models/taxonomy_operation")
    protected List<TaxonomyOperationResult> results;

    // On first call this creates an empty list, which is also what the caller adds results to. If
    // the getter is never called, the field stays null and no result elements are written.
    public List<TaxonomyOperationResult> getResults() {
        if (results == null) {
            results = new ArrayList<TaxonomyOperationResult>();
        }
        return this.results;
    }

}
