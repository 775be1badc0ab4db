package com.emc.d2.api.config.modules.search;

import java.util.List;
import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Query form configuration (d2_queryform_config): the form of a search, its columns, its order and its options.
 */
public interface ID2QueryFormConfig extends IDfSysObject
{
	public String getLabel(Locale locale) throws DfException;

	public String getPropertyPage() throws DfException;

	/** Name of the default values configuration of the form. */
	public String getDefaultValue() throws DfException;

	public List<String> getColNames() throws DfException;

	public String getOrderBy() throws DfException;

	public String getOrderByDirection() throws DfException;

	public boolean isDescend() throws DfException;

	public boolean isAllVersions() throws DfException;

	public boolean isCaseSensitive() throws DfException;

	/** True when the form's query runs on the full-text index. */
	public boolean isXploreType() throws DfException;

	/**
	 * Types that the form's query searches.
	 */
	public List<String> getSearchTypeNames() throws DfException;

	/**
	 * Each part of the form's conditions comes as its own list: attribute names here, then
	 * operators, logical links, values and opening and closing brackets.
	 */
	public List<String> getConditionAttributeNameList() throws DfException;

	public List<String> getConditionOperatorList() throws DfException;

	public List<String> getConditionLogicalList() throws DfException;

	public List<String> getConditionAttributeValueList() throws DfException;

	public List<String> getConditionOpenBracketList() throws DfException;

	public List<String> getConditionCloseBracketList() throws DfException;

	public List<String> getFolderPathList() throws DfException;

	/**
	 * Read together with getFullTextWords for the full-text part of the form.
	 */
	public String getFullTextOperator() throws DfException;

	public String getFullTextWords() throws DfException;

	public List<String> getFacets() throws DfException;
}
