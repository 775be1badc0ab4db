/*
 * Arguments of getSearchAssistanceValues: a context, a list of search type strings, one attribute
 * name and a filter string, bound in that order.
 */
package com.emc.d2fs.services.search_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the search service's getSearchAssistanceValues operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "searchTypes", "attribute", "filter" })
@XmlRootElement(name = "getSearchAssistanceValuesRequest")
public class GetSearchAssistanceValuesRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Each string is its own searchTypes element, so two types give two sibling searchTypes
    // elements with no wrapper.
    protected List<String> searchTypes;

    // A plain string element named attribute in the search service namespace, unlike the Attribute
    // model lists in other requests of this package.
    protected String attribute;

    protected String filter;

    public Context getContext() {
        return context;
    }

    // Never returns null. The list is created on the first call and reused after that.
    public List<String> getSearchTypes() {
        if (searchTypes == null) {
            searchTypes = new ArrayList<>();
        }
        return searchTypes;
    }

    public String getAttribute() {
        return attribute;
    }

    // A filter element in the search service namespace, null when absent.
    public String getFilter() {
        return filter;
    }

}
