package com.emc.common.dctm.queries;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Rows of a query, or a single object, read with the labels that a user sees: values mapped to
 * their dictionary labels and dates in the user's format.
 */
public interface ID2Collection
{
	/** Moves to the next row; false when there is none. */
	public boolean next() throws DfException;

	/**
	 * The session the rows were read with.
	 */
	public IDfSession getSession();

	/** The current row. */
	public IDfTypedObject getResultEntry();

	public D2DateFormat getDateFormat();

	/**
	 * Callers check it before getLabel, as the export does so that a row without the column gets
	 * an empty cell.
	 */
	public boolean hasAttr(String attrName) throws DfException;

	public String getString(String attrName) throws DfException;

	public int getInt(String attrName) throws DfException;

	public boolean getBoolean(String attrName) throws DfException;

	public double getDouble(String attrName) throws DfException;

	public IDfId getId(String attrName) throws DfException;

	/** The value of the column: an IDfValue, or a list of IDfValue for a repeating column; null when the row has no such column. */
	public Object getValue(String attrName) throws DfException;

	/** The value of the column as the user sees it. */
	public String getLabel(String attrName) throws DfException;

	/** Shows the full-text score as a percentage. */
	public void setScoreReturnedAsPercent(boolean scoreReturnedAsPercent);
}
