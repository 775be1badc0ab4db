package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * This is an interface that represents a contract to get the total number of elements in a node
 *
 */
public interface ID2TotalContentCount {
	
	/**
	 * 
	 * Get the total number of items
	 * 
	 * @param d2fsContext
	 *            User's context
	 * @param contentId
	 *            Folder id
	 * @param viewMode
	 *            Name of the view mode to use
	 * @param checkChildren
	 *            Boolean that indicates if the children should be checked
	 * @return The total number of items
	 * @throws DfException
	 *             Exception thrown by the DFC
	 * @throws D2fsException
	 *             Exception thrown by d2fs
	 */
	public int getTotalContentCount(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException;

}
