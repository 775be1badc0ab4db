package com.emc.d2.api.config.dictionary;

/**
 * Walks the values of a dictionary in their order: next() gives the label, getValue() the value
 * of that label.
 */
public interface ID2DictionaryInfoIterator {

	/**
	 * getValue() has meaning only after next(); before it, the iterator of the cache gives null.
	 */
	boolean hasNext();

	/** @return the label of the next value. */
	String next();

	/** @return the value of the label that next() gave last. */
	ID2DictionaryInfoValue getValue();
}
