package com.emc.d2.api.config.search;

import java.util.List;
import java.util.Map;

import com.emc.d2.api.preferences.DqlOrder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * What every saved search of a user has: its columns, its order, its searched types and its
 * parameters.
 */
public interface ID2cQueryCommon extends IDfSysObject
{
	public List<String> getColNames() throws DfException;

	/**
	 * Null when the search has no order_by.
	 */
	public DqlOrder getDqlOrder() throws DfException;

	public List<String> getSearchedTypes() throws DfException;

	/** Values of the search's dialog fields, by field name. */
	public Map<String, Object> getQueryParameters() throws DfException;

	/** True for the unnamed search that keeps the user's last search. */
	public boolean isLastSearch() throws DfException;

	/**
	 * Read from "is_public"; a public search is linked in the public searches folder when it is
	 * made.
	 */
	public boolean isPublic() throws DfException;
}
