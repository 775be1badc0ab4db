package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

/**
 * IDfOperationContext describes an operation context.
 *
 * @see IDfOperation
 * @see IDfOperationManager
 */
public abstract interface IDfOperationContext
{
	/**
	 * @param key - key of the context value. Keys should be identical in case.
	 * @return value of the requested key or null, if key is not found
	 */
	public abstract String get(String key);

	/**
	 * Sets context key to the value.
	 *
	 * @param key - key to set or modify.
	 * @param value - value to set
	 * @throws DfException
	 */
	public abstract void set(String key, String value) throws DfException;
}
