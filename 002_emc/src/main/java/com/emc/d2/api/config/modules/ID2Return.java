package com.emc.d2.api.config.modules;

/**
 * Outcome of a configured operation: failed or not, with its errors.
 */
public interface ID2Return
{
	/**
	 * A failure may carry no error text, so test this rather than an empty getError().
	 */
	public boolean isFailed();

	/** The errors, one a line. */
	public String getError();

	/** The errors joined by the separator. */
	public String getError(String separator);
}
