/*
 * Sorter whose comparator is supplied by the caller at construction.
 */
package com.seldevia.fc.client.search.impl.result;

import java.util.Comparator;

public class DfBasicSorter extends ADfResultsSorter {
	private Comparator m_comparator;

	public DfBasicSorter(Comparator comparator) {
		m_comparator = comparator;
	}

	public Comparator getComparator() {
		return m_comparator;
	}
}
