package com.emc.d2.api.config.search;

import com.seldevia.fc.common.DfException;

/**
 * Saved search made with a query form configuration.
 */
public interface ID2cQueryForm extends ID2cQueryCommon
{
	/**
	 * The query built from the form's types, folders, field values and order.
	 */
	public String getDql() throws DfException;

	/** The DQL, in the form that the REST clients send when asked. */
	public String getDql(boolean isD2RestContext) throws DfException;

	/** Name of the query form configuration of the search. */
	public String getConfigName() throws DfException;

	/**
	 * For a form search this order comes from its form's configuration.
	 */
	public String getOrderBy() throws DfException;
}
