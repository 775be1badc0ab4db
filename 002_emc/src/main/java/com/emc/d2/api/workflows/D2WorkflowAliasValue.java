/*
 * Holds a workflow alias's user or group names in a list. The input type only decides whether
 * callers read that list as one value or many. Both replace methods edit the list in place while
 * keeping each name at most once.
 */
package com.emc.d2.api.workflows;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.emc.common.dctm.utils.DfUserUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Value of a workflow performer alias: its name, its input type and its user or group names.
 */
public class D2WorkflowAliasValue
{
	public static final String INPUT_TYPE_SINGLE = "single";

	private final String m_name;
	private final String m_inputType;
	private final List<String> m_values = new ArrayList<String>();

	public D2WorkflowAliasValue(String name, Collection<String> values, String inputType)
	{
		m_name = name;
		m_inputType = inputType;
		// A null collection leaves the list empty rather than failing.
		if (values != null)
			m_values.addAll(values);
	}

	public String getName()
	{
		return m_name;
	}

	public String getInputType()
	{
		return m_inputType;
	}

	public boolean isSingleValue()
	{
		// Any input type other than "single", null included, counts as a list value.
		return INPUT_TYPE_SINGLE.equals(m_inputType);
	}

	public boolean isListValue()
	{
		return !isSingleValue();
	}

	public String getSingleValue()
	{
		return m_values.isEmpty() ? null : m_values.get(0);
	}

	public List<String> getListValues()
	{
		// Returns the live list, so changes made through it change this value.
		return m_values;
	}

	public String getStringValues(String separator)
	{
		return String.join(separator, m_values);
	}

	public int size()
	{
		return m_values.size();
	}

	public String get(int index)
	{
		return m_values.get(index);
	}

	public void setValue(String value)
	{
		m_values.clear();
		m_values.add(value);
	}

	public void setValue(Collection<String> values)
	{
		m_values.clear();
		m_values.addAll(values);
	}

	/** Puts the new name in place of the old one. */
	public void replace(String oldValue, String newValue)
	{
		int index = m_values.indexOf(oldValue);
		if (index >= 0)
		{
			// If the new name is already present, the old entry is dropped instead of duplicated:
			// ["a","b"] with a→b gives ["b"], but with a→c gives ["c","b"].
			if (m_values.contains(newValue))
				m_values.remove(index);
			else
				m_values.set(index, newValue);
		}
	}

	/** Puts the users of the new name (a user or a group) in place of the old one. */
	public void replace(String oldValue, String newValue, IDfSession session) throws DfException
	{
		int index = m_values.indexOf(oldValue);
		if (index >= 0)
		{
			m_values.remove(index);
			List<String> newValues = new ArrayList<String>();
			newValues.add(newValue);
			// The new name is expanded to user names, and each one not already present is inserted
			// at the old entry's position in order. For example, ["x","y"] with x→group{u1,y}
			// gives ["u1","y"].
			for (String userName : DfUserUtil.computeUserNamesInGroups(session, newValues))
			{
				if (!m_values.contains(userName))
					m_values.add(index++, userName);
			}
		}
	}

	@Override
	public String toString()
	{
		return m_name + "=" + getStringValues(",");
	}

	public boolean contains(String value)
	{
		return m_values.contains(value);
	}
}
