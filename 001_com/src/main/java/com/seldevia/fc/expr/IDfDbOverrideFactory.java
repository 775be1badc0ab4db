/*
 * Factory that builds IDfDbVariant values from each Java primitive, string and Date type it
 * accepts. It also builds runtime exceptions from a key, either plain or localized. The constants
 * below are keys of that kind.
 */
package com.seldevia.fc.expr;

import java.util.Date;

public interface IDfDbOverrideFactory
{

	public abstract IDfDbVariant createVariant(boolean value);

	public abstract IDfDbVariant createVariant(short value);

	public abstract IDfDbVariant createVariant(int value);

	public abstract IDfDbVariant createVariant(float value);

	public abstract IDfDbVariant createVariant(double value);

	public abstract IDfDbVariant createVariant(String value);

	public abstract IDfDbVariant createVariant(Date value);

	/**
	 * Returns the exception instead of throwing it, so the caller must throw it.
	 */
	public abstract RuntimeException createDbRuntimeException(String key);

	public abstract RuntimeException createLocalizedDbRuntimeException(String key);

	/**
	 * Each key string is the same as its constant's name.
	 */
	public static final String INVALID_PROCEDURE_CALL = "INVALID_PROCEDURE_CALL";
	public static final String OVERFLOW = "OVERFLOW";
	public static final String SUBSCRIPT_OUT_OF_RANGE = "SUBSCRIPT_OUT_OF_RANGE";
	public static final String DIVISION_BY_ZERO = "DIVISION_BY_ZERO";
	public static final String TYPE_MISMATCH = "TYPE_MISMATCH";
	public static final String INVALID_USE_OF_NULL = "INVALID_USE_OF_NULL";
}
