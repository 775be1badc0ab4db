package com.emc.d2.api.config.search;

import java.util.List;

import com.seldevia.fc.common.DfException;

/**
 * Saved search given as a DQL query.
 */
public interface ID2cQueryDql extends ID2cQueryCommon
{
	/**
	 * The query as saved in the search's dql attribute.
	 */
	public String getDql() throws DfException;

	/** Columns that the query's select list returns, kept as the search's columns. */
	public void setCustomColNames(List<String> colNames) throws DfException;

	public String getOrderBy() throws DfException;
}
