/*
 * Arguments of getQuickSearchMultiContent: a list of contexts and a single search string, with the
 * contexts written first.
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
 * Arguments of the search service's getQuickSearchMultiContent operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "contexts", "search" })
@XmlRootElement(name = "getQuickSearchMultiContentRequest")
public class GetQuickSearchMultiContentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // The element has no explicit name, so each context is written as a repeated element named
    // contexts, not context, in the context model namespace.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected List<Context> contexts;

    protected String search;

    // Creates the list on first use, so an input without contexts gives an empty list rather than
    // null.
    public List<Context> getContexts() {
        if (contexts == null) {
            contexts = new ArrayList<>();
        }
        return contexts;
    }

    public String getSearch() {
        return search;
    }

}
