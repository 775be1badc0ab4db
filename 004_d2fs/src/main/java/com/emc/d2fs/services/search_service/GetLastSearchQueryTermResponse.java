/*
 * Reply of getLastSearchQueryTerm, wrapping one SearchQueryTerm that the service sets before the
 * response is marshalled.
 */
package com.emc.d2fs.services.search_service;

import com.emc.d2fs.models.search_query_term.SearchQueryTerm;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the search service's getLastSearchQueryTerm operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "searchQueryTerm" })
@XmlRootElement(name = "getLastSearchQueryTermResponse")
public class GetLastSearchQueryTermResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written as search_query_term in the search_query_term model namespace, so the XML name
    // differs from the Java name that propOrder uses. While the field is null the element is left
    // out.
    @XmlElement(name = "search_query_term", namespace = "http://www.emc.com/d2fs/models/search_query_term")
    protected SearchQueryTerm searchQueryTerm;

    public void setSearchQueryTerm(SearchQueryTerm value) {
        this.searchQueryTerm = value;
    }

}
