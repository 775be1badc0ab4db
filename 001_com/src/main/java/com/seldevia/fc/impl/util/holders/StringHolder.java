package com.seldevia.fc.impl.util.holders;

/**
 * The Class StringHolder.
 */
public class StringHolder {
	
	/** The value. */
	public String value;

	/**
	 * Instantiates a new string holder.
	 */
	public StringHolder() {
		// A bare holder starts as null, not as an empty string, so callers must check for null.
		this(null);
	}

	/**
	 * Instantiates a new string holder.
	 *
	 * @param initialValue the initial value
	 */
	public StringHolder(String initialValue) {
		value = initialValue;
	}
}
