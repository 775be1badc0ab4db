package com.emc.d2.api.config.dictionary;

/**
 * A value of a dictionary as the cache holds it: its name (the key) and whether it is enabled.
 */
public interface ID2DictionaryInfoValue {

	/**
	 * D2DictionaryInfoValue compares and hashes by this name alone, not by isEnabled().
	 */
	String getName();

	boolean isEnabled();
}
