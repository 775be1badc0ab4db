package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.search_results.SearchResults;

/**
 * Content source that additionally serves search results.
 */
public interface ID2SearchContent extends ID2Content {

	/**
	 * 
	 * Retrieve search content
	 * 
	 * @param context
	 *            The user's context
	 * @param searchType
	 *            The type of search
	 * @param viewMode
	 *            The view mode
	 * @param checkChildren
	 *            Indicates if the children should be checked
	 * @return The search results
	 * @throws DfException
	 *             Exception thrown by the corresponding DFC method
	 * @throws D2fsException
	 *             Exception thrown if any general issue occurs
	 */
	public SearchResults getSearchContent(D2fsContext context, String searchType, String viewMode, String checkChildren)
			throws DfException, D2fsException;

}
