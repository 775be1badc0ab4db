package com.emc.d2.api.config.search;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The search settings of a repository.
 */
public interface ID2QueryConfig extends IDfSysObject {

	/** @return the search engine: 0 the repository's queries, 1 the full text index, 2 the index for all searches. */
	int getSearchEngineType() throws DfException;

	/**
	 * Read with getOptionalBoolean from "full_text_enabled".
	 */
	boolean isFullTextEnabled() throws DfException;

	boolean isFtEnabledInAllSearches() throws DfException;

	boolean isFacetsEnabled() throws DfException;

	boolean isQuickSearchAll() throws DfException;

	/** @return the dictionary of the types that the searches offer. */
	String getObjectTypeDictionary() throws DfException;

	/** @return the alias or locale of the labels of that dictionary. */
	String getObjectTypeDictionaryAliasLocale() throws DfException;

	/** @return true when the user may save public searches (a member of a group of the public searches, or none is set). */
	boolean canSavePublicSearch() throws DfException;

	/** @return the most asynchronous searches that a user may run at once (0: no limit). */
	int getAsyncSearchMax() throws DfException;

	/** @return the number of groups whose members may manage the public searches. */
	int getPublicSecurityGroupCount() throws DfException;

	/**
	 * The index runs from 0 to getPublicSecurityGroupCount() - 1; outside it, the list access
	 * throws.
	 */
	String getPublicSecurityGroupName(int index) throws DfException;
}
