/*
 * Sorts search result entries by one time attribute, ascending or descending. The entries' values
 * are compared index by index until they differ or both run out. getComparator chooses the
 * comparator from the direction given at construction.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;

import java.util.Comparator;

public class DfTimeAttributeSorter extends ADfResultsSorter
{
private String m_criterion = null;
private boolean m_ascendant = true;

public DfTimeAttributeSorter(String name, boolean ascend)
	{
	m_criterion = name;
	m_ascendant = ascend;
	}

public Comparator getComparator()
	{
	if (m_ascendant)
		return new TimeAscendantAttribComparer();
	else
		return new TimeDescendantAttribComparer();
	}

/**
 * Only attributes of type DF_TIME give values. For any other type, or a missing attribute,
 * defaultValue comes back, so sorting on a non-time attribute makes every pair equal. A
 * single-valued attribute yields its time only at index 0.
 */
private IDfTime getTimeValue(IDfResultEntry entry, int index, IDfTime defaultValue)
	{
	IDfTime val = defaultValue;
	IDfAttr attr = entry.getAttr(m_criterion);
	if (attr != null && attr.getDataType() == IDfType.DF_TIME)
		{
		if (attr.isRepeating() && index < entry.getValueCount(m_criterion))
			val = entry.getRepeatingTime(m_criterion, index);
		else if (!attr.isRepeating() && index == 0)
			val = entry.getTime(m_criterion);
		}
	return val;
	}

private class TimeAscendantAttribComparer implements java.util.Comparator
	{
	public int compare(Object o1, Object o2)
		{
		IDfResultEntry entry1 = (IDfResultEntry)o1;
		IDfResultEntry entry2 = (IDfResultEntry)o2;
		int retval = 0;
		boolean isRepeatingValue = false;
		// At index 0, an entry without a time sorts after one that has it. Later on, an entry that
		// has run out of values sorts first. So a shorter value list that matches a longer one as
		// far as it goes comes before it.
		for (int i=0; retval == 0; i++)
			{
			IDfTime time1 = getTimeValue(entry1, i, null);
			IDfTime time2 = getTimeValue(entry2, i, null);
			if (time1 == null && time2 == null)
				return 0;
			else if (time1 == null)
				return (isRepeatingValue ? -1 : 1);
			else if (time2 == null)
				return (isRepeatingValue ? 1 : -1);

			retval = time1.compareTo(time2);
			isRepeatingValue = true;
			}
		return retval;
		}
	}

class TimeDescendantAttribComparer implements Comparator
	{
	public int compare(Object o1, Object o2)
		{
		IDfResultEntry entry1 = (IDfResultEntry)o1;
		IDfResultEntry entry2 = (IDfResultEntry)o2;
		int retval = 0;
		// A missing time sorts last at every index, and time2 is compared to time1 to reverse the
		// order.
		for (int i=0; retval == 0; i++)
			{
			IDfTime time1 = getTimeValue(entry1, i, null);
			IDfTime time2 = getTimeValue(entry2, i, null);
			if (time1 == null && time2 == null)
				return 0;
			else if (time1 == null)
				return 1;
			else if (time2 == null)
				return -1;

			retval = time2.compareTo(time1);
			}
		return retval;
		}
	}
}
