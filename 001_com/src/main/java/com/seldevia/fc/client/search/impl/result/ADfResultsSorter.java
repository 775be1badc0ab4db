/*
 * Base class for result sorters. A subclass supplies the Comparator, and stableSort copies the
 * entries into an array, sorts them and wraps the result in a new DfResultsSet.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.IDfResultsSet;

import java.util.Arrays;
import java.util.Comparator;

public abstract class ADfResultsSorter {

	protected IDfResultsSet stableSort(IDfResultsSet results) {
		IDfResultEntry elems[] = new IDfResultEntry[results.size()];
		for (int i = 0; i < elems.length; i++)
			elems[i] = results.getResultAt(i);

		Comparator comparer = getComparator();
		// Arrays.sort on an object array is stable, so entries the comparator ties keep their
		// input order.
		Arrays.sort(elems, comparer);
		DfResultsSet newSet = new DfResultsSet(Arrays.asList(elems));
		return newSet;
	}

	public abstract Comparator getComparator();
}
