/*
 * Arguments of the taxonomyOperation call: a required context element, a taxonomyName attribute
 * and a sequence of taxonomy_operation elements. propOrder lists only the two elements, since
 * attributes take no place in element order. The getters return the context, the name and the live
 * operation list.
 */
package com.emc.d2fs.services.d2_taxonomy_service;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the taxonomyOperation operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "operations" })
public class TaxonomyOperationRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "taxonomyName")
    protected String taxonomyName;
    // Each repeated taxonomy_operation element becomes one entry, kept in document order.
    @XmlElement(name = "taxonomy_operation", namespace = "http://www.emc.com/d2fs/models/taxonomy_operation")
    protected List<TaxonomyOperation> operations;

    public Context getContext() {
        return context;
    }

    public String getTaxonomyName() {
        return taxonomyName;
    }

    // Creates the list on first call if no operation element was unmarshalled, so callers never
    // see null, and additions are stored in this request.
    public List<TaxonomyOperation> getOperations() {
        if (operations == null) {
            operations = new ArrayList<TaxonomyOperation>();
        }
        return this.operations;
    }

}
