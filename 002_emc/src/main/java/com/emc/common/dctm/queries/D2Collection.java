/*
 * Walks the rows of a query result, a single object or nothing through the one next() cursor. It
 * turns each attribute of the current entry into display text: repeating values are joined with
 * the separator, dates go through the date format, a score may be shown in percent, and other
 * values go through the mapping for the row's type.
 */
package com.emc.common.dctm.queries;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

/**
 * {@link ID2Collection} over the rows of a query, over a single object, or empty.
 */
public class D2Collection implements ID2Collection
{
	private static final String SCORE = "score";
	private static final String DEFAULT_SEPARATOR = ", ";

	private final IDfSession m_session;
	private final IDfCollection m_collection;
	private IDfTypedObject m_entry;
	/**
	 * Set by the first next() over a single object, so that the object is returned only once.
	 */
	private boolean m_singleRead;
	private final IDfMapping m_mapping;
	private final D2DateFormat m_dateFormat;
	private String m_repeatingSeparator;
	private boolean m_scoreReturnedAsPercent;
	private final Set<String> m_filterIds;

	/** An empty collection. */
	public D2Collection(IDfSession session)
	{
		// With neither a collection nor an object, the first next() already returns false.
		this(session, null, null, null, null, DEFAULT_SEPARATOR, null);
	}

	/** A collection whose single row is the object. */
	public D2Collection(IDfTypedObject object, IDfMapping mapping, D2DateFormat dateFormat, String repeatingSeparator)
	{
		this(object.getSession(), null, object, mapping, dateFormat, repeatingSeparator, null);
	}

	/** The rows of a query's result; with filter ids, only the rows whose r_object_id is among them. */
	D2Collection(IDfSession session, IDfCollection collection, IDfTypedObject object, IDfMapping mapping, D2DateFormat dateFormat,
		String repeatingSeparator, Set<String> filterIds)
	{
		m_session = session;
		m_collection = collection;
		m_entry = object;
		m_mapping = mapping;
		m_dateFormat = dateFormat;
		m_repeatingSeparator = repeatingSeparator;
		m_filterIds = filterIds;
	}

	public boolean next() throws DfException
	{
		if (m_collection == null)
		{
			// For a single object, this is true the first time only, and only if the object is not
			// null.
			boolean result = m_entry != null && !m_singleRead;
			m_singleRead = true;
			return result;
		}
		while (m_collection.next())
		{
			m_entry = m_collection.getTypedObject();
			// Rows without an r_object_id attribute are never filtered out; rows whose id is not
			// among the filter ids are skipped.
			if (m_filterIds == null || !m_entry.hasAttr("r_object_id") || m_filterIds.contains(m_entry.getString("r_object_id")))
				return true;
		}
		// At the end the collection is closed and the entry cleared, so hasAttr returns false from
		// then on.
		m_collection.close();
		m_entry = null;
		return false;
	}

	public IDfSession getSession()
	{
		return m_session;
	}

	public IDfTypedObject getResultEntry()
	{
		return m_entry;
	}

	public D2DateFormat getDateFormat()
	{
		return m_dateFormat;
	}

	public String getRepeatingSeparator()
	{
		return m_repeatingSeparator;
	}

	public void setRepeatingSeparator(String repeatingSeparator)
	{
		m_repeatingSeparator = repeatingSeparator;
	}

	public void setScoreReturnedAsPercent(boolean scoreReturnedAsPercent)
	{
		m_scoreReturnedAsPercent = scoreReturnedAsPercent;
	}

	public boolean hasAttr(String attrName) throws DfException
	{
		return m_entry != null && m_entry.hasAttr(attrName);
	}

	public String getString(String attrName) throws DfException
	{
		return m_entry.getString(attrName);
	}

	public int getInt(String attrName) throws DfException
	{
		return m_entry.getInt(attrName);
	}

	public boolean getBoolean(String attrName) throws DfException
	{
		return m_entry.getBoolean(attrName);
	}

	public double getDouble(String attrName) throws DfException
	{
		return m_entry.getDouble(attrName);
	}

	public IDfId getId(String attrName) throws DfException
	{
		return m_entry.getId(attrName);
	}

	public Object getValue(String attrName) throws DfException
	{
		if (!hasAttr(attrName))
			return null;
		// A repeating attribute gives the list of its values, possibly empty, which is how
		// getLabel tells the two kinds apart.
		if (m_entry.isAttrRepeating(attrName))
		{
			List<IDfValue> values = new ArrayList<IDfValue>();
			int count = m_entry.getValueCount(attrName);
			for (int i = 0; i < count; i++)
				values.add(m_entry.getRepeatingValue(attrName, i));
			return values;
		}
		return m_entry.getValue(attrName);
	}

	public String getLabel(String attrName) throws DfException
	{
		Object value = getValue(attrName);
		if (value == null)
			return null;
		if (value instanceof List)
		{
			List<String> labels = new ArrayList<String>();
			for (Object item : (List<?>) value)
				labels.add(getLabel(attrName, (IDfValue) item));
			// Values a and b with the default separator give "a, b"; an empty list gives an empty
			// string.
			return String.join(m_repeatingSeparator, labels);
		}
		return getLabel(attrName, (IDfValue) value);
	}

	/** Label of one value: a date in the user's format, a score in percent, or the value mapped for the row's type. */
	private String getLabel(String attrName, IDfValue value) throws DfException
	{
		if (value.getDataType() == IDfAttr.DM_TIME)
		{
			IDfTime time = value.asTime();
			// A missing or null date shows as empty text.
			if (time == null || time.isNullDate())
				return "";
			// Without a date format, the JVM's default locale date and time format is used.
			DateFormat dateFormat = m_dateFormat != null ? m_dateFormat.getDateFormat(true) : DateFormat.getDateTimeInstance();
			return dateFormat.format(time.getDate());
		}
		if (m_scoreReturnedAsPercent && SCORE.equals(attrName))
			return Math.round(value.asDouble() * 100) + "%";
		String label = value.asString();
		// The mapping is asked only when the row carries its object type, since it maps values per
		// type.
		if (m_mapping != null && m_entry.hasAttr("r_object_type"))
			return m_mapping.getMappingValue(m_session, m_entry.getString("r_object_type"), attrName, label);
		return label;
	}
}
