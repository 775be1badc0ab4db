package com.emc.d2.api.config.modules;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a configured operation: success, or failure with its errors.
 */
public class D2Return implements ID2ConditionReturn
{
	/**
	 * Once true it stays true; no method clears it.
	 */
	private boolean m_failed;
	private final List<String> m_errors = new ArrayList<String>();

	/** @param success true for a success, false for a failure */
	public D2Return(boolean success)
	{
		// A failure built here carries no errors until some are added.
		m_failed = !success;
	}

	/** Adds an error; the outcome becomes a failure. */
	public void addError(String error)
	{
		m_errors.add(error);
		m_failed = true;
	}

	/** Adds the errors; the outcome becomes a failure when there is one. */
	public void addErrors(List<String> errors)
	{
		// An empty list leaves the outcome as it was.
		for (String error : errors)
			addError(error);
	}

	public List<String> getAllErrors()
	{
		// The field's own list is returned, not a copy.
		return m_errors;
	}

	public boolean isFailed()
	{
		return m_failed;
	}

	public String getError()
	{
		return getError("\n");
	}

	public String getError(String separator)
	{
		// No errors gives an empty string.
		return String.join(separator, m_errors);
	}
}
