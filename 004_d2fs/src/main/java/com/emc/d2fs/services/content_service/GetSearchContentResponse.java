/*
 * Holds SearchResults as the only child of a getSearchContentResponse root element; JAXB reads and
 * writes the field directly, so the plain accessors are bypassed.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.search_results.SearchResults;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** <p>
 * Java class for anonymous complex type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "searchResults" })
@XmlRootElement(name = "getSearchContentResponse")
public class GetSearchContentResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	// The child is qualified with the search_results model namespace rather than the service
	// namespace, so readers must match that namespace to find it.
	@XmlElement(namespace = "http://www.emc.com/d2fs/models/search_results")
	protected SearchResults searchResults;

	/** Gets search result. */
	public SearchResults getSearchResults() {
		return searchResults;
	}

	/** Sets search result. */
	public void setSearchResults(SearchResults value) {
		this.searchResults = value;
	}

}
