/*
 * Configurable string matcher. Case and word-boundary sensitivity are set and read through paired
 * accessors, and compare orders two strings. getSearchIterator returns a SearchIterator over the
 * occurrences of a pattern in a text.
 */
package com.seldevia.fc.client.search.impl.rater.eval.stringsearch;

public interface StringSearch {

	public abstract void setCaseSensitive(boolean caseSensitive);

	public abstract boolean isCaseSensitive();

	public abstract void setBoundarySensitive(boolean boundarySensitive);

	public abstract boolean isBoundarySensitive();

	public abstract int compare(String first, String second);

	public abstract SearchIterator getSearchIterator(String text, String pattern);
}
