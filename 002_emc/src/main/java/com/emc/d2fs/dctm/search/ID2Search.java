/*
 * Contract for search builders: three createSearch forms (term only, term with request attributes,
 * context parameters only) and createTempDQLSearch, each returning a boolean.
 */
package com.emc.d2fs.dctm.search;

import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.List;

/**
 * basic interface to be implemented, to standardize the search service
 * 
 */
public interface ID2Search {
	
	boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception;
	
	boolean createSearch(D2fsContext d2fsContext, String searchTerm, List<Attribute> parameters) throws Exception;
	
	boolean createSearch(D2fsContext d2fsContext) throws Exception;

	boolean createTempDQLSearch(D2fsContext d2fsContext) throws Exception;  
}
