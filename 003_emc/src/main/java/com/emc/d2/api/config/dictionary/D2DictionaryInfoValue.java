/*
 * Holds one dictionary value's name and enabled flag, equal and hashed by name alone, so the flag
 * never affects lookups.
 */
package com.emc.d2.api.config.dictionary;

/**
 * A value of a dictionary; two values are equal when their names are.
 */
public class D2DictionaryInfoValue implements ID2DictionaryInfoValue {

	private final String name;

	private final boolean enabled;

	public D2DictionaryInfoValue(String name) {
		this(name, true);
	}

	public D2DictionaryInfoValue(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean equals(Object other) {
		// String.valueOf turns a null name into "null", so two null names are equal, and a null
		// name equals the name "null".
		return other instanceof ID2DictionaryInfoValue && String.valueOf(name).equals(String.valueOf(((ID2DictionaryInfoValue) other).getName()));
	}

	@Override
	public int hashCode() {
		// Hashes the same String.valueOf form that equals compares.
		return String.valueOf(name).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
