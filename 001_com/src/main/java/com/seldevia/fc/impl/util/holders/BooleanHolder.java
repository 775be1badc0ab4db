package com.seldevia.fc.impl.util.holders;

/**
 * The Class BooleanHolder.
 */
public class BooleanHolder {
	
	/** The value. */
	public boolean value;

	/**
	 * Instantiates a new boolean holder.
	 */
	public BooleanHolder() {
		// A bare holder starts as false, so a callee that never assigns leaves the caller with
		// false.
		this(false);
	}

	/**
	 * Instantiates a new boolean holder.
	 *
	 * @param initialValue the initial value
	 */
	public BooleanHolder(boolean initialValue) {
		value = initialValue;
	}

}
