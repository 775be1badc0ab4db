/*
 * Reply of getSearchConditions, holding a list of Option conditions that the service fills through
 * getConditions.
 */
package com.emc.d2fs.services.search_service;

import com.emc.d2fs.models.option.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the search service's getSearchConditions operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "conditions" })
@XmlRootElement(name = "getSearchConditionsResponse")
public class GetSearchConditionsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Each Option becomes a conditions element in the search service namespace, and an empty list
    // produces none.
    protected List<Option> conditions;

    // Lazily creates the list, so callers can add to it without a null check.
    public List<Option> getConditions() {
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        return conditions;
    }

}
