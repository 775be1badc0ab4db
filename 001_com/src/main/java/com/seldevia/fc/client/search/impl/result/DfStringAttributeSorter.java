/*
 * Sorts search result entries by one named attribute as case-insensitive text, in ascending or
 * descending order. getComparator picks one of two inner comparators from the direction flag. Both
 * comparators walk the attribute's values index by index through getStringValue. They stop at the
 * first index where the two entries differ, or where both have run out of values.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.common.IDfAttr;

import java.util.Comparator;

public class DfStringAttributeSorter extends ADfResultsSorter
{
private String m_criterion = null;
private boolean m_ascendant = true;

public DfStringAttributeSorter(String attrCriterion, boolean ascendent)
	{
	m_criterion = attrCriterion;
	m_ascendant = ascendent;
	}

public Comparator getComparator()
	{
	if (m_ascendant)
		return new AlphaAscendantAttribComparer();
	else
		return new AlphaDescendantAttribComparer();
	}

/**
 * Returns the value at index for a repeating attribute, or the single value when index is 0. In
 * any other case, or when the entry lacks the attribute, it returns defaultValue, so a
 * single-valued attribute reads as absent from index 1 on.
 */
private String getStringValue(IDfResultEntry entry, int index, String defaultValue)
	{
	String val = defaultValue;
	IDfAttr attr = entry.getAttr(m_criterion);
	if (attr != null)
		{
		if (attr.isRepeating() && index < entry.getValueCount(m_criterion))
			val = entry.getRepeatingString(m_criterion, index);
		else if (index == 0)
			val = entry.getString(m_criterion);
		}
	return val;
	}

/**
 * Both sides are lowercased first, so "Apple" and "apple" compare equal and the comparators move
 * on to the next value index.
 */
private static int compareString(String val1, String val2)
	{
	String s1 = val1.toLowerCase();
	String s2 = val2.toLowerCase();
	return s1.compareTo(s2);
	}

private static boolean isNullOrEmpty(String value)
	{
	return (value == null || value.length()==0);
	}

private class AlphaAscendantAttribComparer implements java.util.Comparator
	{
	public int compare(Object o1, Object o2)
		{
		IDfResultEntry entry1 = (IDfResultEntry)o1;
		IDfResultEntry entry2 = (IDfResultEntry)o2;
		int retval = 0;
		boolean isRepeatingValue = false;
		// Null and empty values count the same. At index 0, an entry without a value sorts after
		// one that has it. From index 1 on, isRepeatingValue flips this, so the entry with fewer
		// values sorts first: [a] comes before [a, b].
		for (int i=0; retval == 0; i++)
			{
			String a1 = getStringValue(entry1, i, null);
			String a2 = getStringValue(entry2, i, null);
			boolean isNull1 = isNullOrEmpty(a1);
			boolean isNull2 = isNullOrEmpty(a2);
			if (isNull1 && isNull2)
				return 0;
			else if (isNull2)
				return (isRepeatingValue ? 1 : -1);
			else if (isNull1)
				return (isRepeatingValue ? -1 : 1);

			retval = compareString(a1, a2);
			isRepeatingValue = true;
			}
		return retval;
		}
	}

private class AlphaDescendantAttribComparer implements Comparator
	{
	public int compare(Object o1, Object o2)
		{
		IDfResultEntry entry1 = (IDfResultEntry)o1;
		IDfResultEntry entry2 = (IDfResultEntry)o2;
		int retval = 0;
		// Unlike the ascending pass, a missing or empty value sorts last at every index. The
		// operands are swapped in compareString to reverse the text order.
		for (int i=0; retval == 0; i++)
			{
			String a1 = getStringValue(entry1, i, null);
			String a2 = getStringValue(entry2, i, null);
			boolean isNull1 = isNullOrEmpty(a1);
			boolean isNull2 = isNullOrEmpty(a2);
			if (isNull1 && isNull2)
				return 0;
			else if (isNull2)
				return -1;
			else if (isNull1)
				return 1;

			retval = compareString(a2, a1);
			}
		return retval;
		}
	}
}
