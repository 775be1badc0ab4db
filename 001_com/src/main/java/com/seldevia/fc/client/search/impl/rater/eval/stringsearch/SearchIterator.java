/*
 * Walks the matches of a pattern in a text: next gives the next position, getMatchEndIndex gives
 * the end of the match, and reset rewinds.
 */
package com.seldevia.fc.client.search.impl.rater.eval.stringsearch;

public interface SearchIterator {

	public abstract boolean startsWith();

	public abstract boolean endsWith();

	public abstract int next();

	public abstract int getMatchEndIndex();

	public abstract void reset();
}
