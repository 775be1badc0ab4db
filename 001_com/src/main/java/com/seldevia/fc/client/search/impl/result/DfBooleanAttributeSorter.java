/*
 * Sorts results by one boolean attribute, ascending or descending, through two comparators. Both
 * comparators walk the values index by index and stop at the first index that differs. A value
 * missing at index 0 sorts after a present one. In descending order this holds at every index.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.common.IDfAttr;

import java.util.Comparator;

public class DfBooleanAttributeSorter extends ADfResultsSorter {

	private String m_criterion = null;
	private boolean m_ascendant = true;

	public DfBooleanAttributeSorter(String name, boolean ascend) {
		m_criterion = name;
		m_ascendant = ascend;
	}

	public Comparator getComparator() {
		if (m_ascendant)
			return new BooleanAscendantAttribComparer();
		else
			return new BooleanDescendantAttribComparer();
	}

	/**
	 * A single-valued attribute acts like a one-element list. An absent or non-boolean attribute,
	 * or an index past the end, gives defaultValue.
	 */
	private Boolean getBooleanValue(IDfResultEntry entry, int index,
			Boolean defaultValue) {
		Boolean value = defaultValue;
		IDfAttr attr = entry.getAttr(m_criterion);
		if (attr != null && attr.getDataType() == IDfType.DF_BOOLEAN) {
			if (attr.isRepeating() && index < entry.getValueCount(m_criterion))
				value = entry.getRepeatingBoolean(m_criterion, index);
			else if (!attr.isRepeating() && index == 0)
				value = entry.getBoolean(m_criterion);
		}
		return value;
	}

	/**
	 * Orders false before true.
	 */
	private int compareBoolean(Boolean b1, Boolean b2) {
		if (b1.equals(b2))
			return 0;

		if (b1.booleanValue())
			return 1;
		else
			return -1;
	}

	private class BooleanAscendantAttribComparer implements Comparator {
		public int compare(Object o1, Object o2) {
			IDfResultEntry entry1 = (IDfResultEntry) o1;
			IDfResultEntry entry2 = (IDfResultEntry) o2;
			int retval = 0;
			boolean isRepeatingValue = false;
			int i = 0;
			for (; retval == 0; i++) {
				Boolean b1 = getBooleanValue(entry1, i, null);
				Boolean b2 = getBooleanValue(entry2, i, null);
				if (b1 == null && b2 == null)
					return 0;

				// After a shared prefix the shorter list sorts first; for example, [true] comes
				// before [true, false].
				if (b1 == null)
					return isRepeatingValue ? -1 : 1;

				if (b2 == null)
					return isRepeatingValue ? 1 : -1;

				retval = compareBoolean(b1, b2);
				isRepeatingValue = true;
			}

			return retval;
		}

	}

	private class BooleanDescendantAttribComparer implements Comparator {
		public int compare(Object o1, Object o2) {
			IDfResultEntry entry1 = (IDfResultEntry) o1;
			IDfResultEntry entry2 = (IDfResultEntry) o2;
			int retval = 0;
			int i = 0;
			for (; retval == 0; i++) {
				Boolean b1 = getBooleanValue(entry1, i, null);
				Boolean b2 = getBooleanValue(entry2, i, null);
				if (b1 == null && b2 == null)
					return 0;

				if (b1 == null)
					return 1;

				if (b2 == null)
					return -1;

				// The arguments are swapped so that true sorts first.
				retval = compareBoolean(b2, b1);
			}

			return retval;
		}

	}
}
