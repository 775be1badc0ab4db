package com.seldevia.fc.impl.util.holders;

/**
 * The Class IntHolder.
 */
public class IntHolder {
	
	/** The value. */
	public int value;

	/**
	 * Instantiates a new int holder.
	 */
	public IntHolder() {
		// A bare holder starts at zero, the same as an unset int field.
		this(0);
	}

	/**
	 * Instantiates a new int holder.
	 *
	 * @param initialValue the initial value
	 */
	public IntHolder(int initialValue) {
		value = initialValue;
	}
}
