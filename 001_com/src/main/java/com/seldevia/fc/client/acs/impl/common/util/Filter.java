/*
 * Generic predicate whose accept returns true for objects that pass.
 */
package com.seldevia.fc.client.acs.impl.common.util;

public interface Filter<T> {
	boolean accept(T obj);
}
