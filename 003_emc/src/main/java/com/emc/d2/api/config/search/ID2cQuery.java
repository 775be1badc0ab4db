package com.emc.d2.api.config.search;

import java.util.List;

import com.seldevia.fc.common.DfException;

/**
 * Saved search built from conditions on attributes, full-text words, folders and facets (d2c_query).
 */
public interface ID2cQuery extends ID2cQueryCommon
{
	/**
	 * These setters change the object without saving it.
	 */
	public void setConfig(String configName, String typeName) throws DfException;

	public void setSearchedTypes(List<String> typeNames) throws DfException;

	public void setColNames(List<String> colNames) throws DfException;

	public void setFacets(List<String> facets) throws DfException;

	public List<String> getFacets() throws DfException;

	public void setIsPublic(boolean isPublic) throws DfException;

	public void setCaseSensitive(boolean caseSensitive) throws DfException;

	/**
	 * A raw DQL where clause; getDql wraps it in parentheses.
	 */
	public String getCondition() throws DfException;

	public void setCondition(String condition) throws DfException;

	/**
	 * The cond_* lists are parallel: entry i of each describes criterion i. Null entries were
	 * stored as "" to keep them aligned.
	 */
	public List<String> getConditionAttributeNameList() throws DfException;

	public List<String> getConditionOperatorList() throws DfException;

	public List<String> getConditionAttributeValueList() throws DfException;

	public List<String> getConditionLogicalList() throws DfException;

	public List<String> getConditionOpenBracketList() throws DfException;

	public List<String> getConditionCloseBracketList() throws DfException;

	public String getFullTextCondition() throws DfException;

	public String getFullTextOperator() throws DfException;

	public String getFullTextWords() throws DfException;

	public void setFullTextCondition(String operator, String words, String condition) throws DfException;

	public List<String> getPreviousSrchTerms() throws DfException;

	public void setPreviousSrchTerms(List<String> terms) throws DfException;

	public List<String> getPathList() throws DfException;

	/**
	 * Applies to every path of getPathList() alike.
	 */
	public boolean getDescend() throws DfException;

	/**
	 * Appended to "order by" as stored.
	 */
	public String getOrderBy() throws DfException;

	public String getOrderByDirection() throws DfException;

	/** Copy of the search kept as the user's last search. */
	public ID2cQuery duplicateAsLastSearch() throws DfException;

	/** Files a copy of the search among the user's recent searches. */
	public void copySearchToRecentFolder(String fullTextWords) throws DfException;

	/** True for a search run on the full-text index. */
	public boolean isXploreSearch() throws DfException;

	/**
	 * @return the DQL of the search: the default attributes and the columns of the search, from its
	 *         first searched type, with its condition, its folders and its order
	 */
	public String getDql(java.util.List<String> defaultAttributes, com.emc.d2.api.preferences.ID2cPreferences preferences) throws DfException;
}
