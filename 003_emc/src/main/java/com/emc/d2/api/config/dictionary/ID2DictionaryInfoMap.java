package com.emc.d2.api.config.dictionary;

/**
 * The values of a dictionary with their labels in one alias or locale, in their order.
 */
public interface ID2DictionaryInfoMap {

	/** @return the label of the dictionary (its name when it has no label). */
	String getDictionaryName();

	/** @return the label of a value, or null when the dictionary has no such value. */
	String getLabel(String name);

	/** @return the value of a label, or null. */
	String getKey(String label);

	/**
	 * Labels come in the order the values were put, each label once, since labels are the keys.
	 */
	ID2DictionaryInfoIterator iterator();
}
