package com.emc.d2.api.dollaritem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

/**
 * Where the values of dollar expressions come from: objects and maps put in it (the first one
 * that knows a name gives its values), and the session that runs "$dqlvalue(...)" queries and
 * follows "$value(a.b)" from the object whose id is the value of a to its attribute b.
 */
public class D2DollarDataResolver
{
	private final IDfSession m_session;
	/**
	 * Sources are searched in the order they were put, and the first one that knows a name gives
	 * all its values.
	 */
	private final List<Object> m_sources = new ArrayList<Object>();
	private boolean m_encodeURL;
	private String m_defaultValue;

	/** @param session the session of the queries and objects; may be null */
	public D2DollarDataResolver(IDfSession session)
	{
		m_session = session;
	}

	public IDfSession getSession()
	{
		return m_session;
	}

	/** Adds an object whose attributes give values. */
	public void put(IDfTypedObject object)
	{
		if (object != null)
			m_sources.add(object);
	}

	/** Adds a map whose keys give values (a list value gives several). */
	public void put(Map<String, ?> values)
	{
		if (values != null)
			m_sources.add(values);
	}

	/** With true, the values written in the text are URL-encoded (UTF-8). */
	public void setEncodeURL(boolean encodeURL)
	{
		m_encodeURL = encodeURL;
	}

	/** The text written for an expression that no source resolves; null keeps the expression as it is. */
	public void setDefaultValue(String defaultValue)
	{
		m_defaultValue = defaultValue;
	}

	public String getDefaultValue()
	{
		return m_defaultValue;
	}

	/** The text of a value as written in the result: URL-encoded when asked. */
	public String encode(String value)
	{
		if (!m_encodeURL || value == null)
			return value;
		try
		{
			// UTF-8 is supported on every Java platform, so the catch below is not reached in
			// practice.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The values of a name, or null when no source knows it. */
	public List<String> getValues(String name) throws DfException
	{
		for (Object source : m_sources)
		{
			List<String> values = getValues(source, name);
			// An empty list still counts as known, so it ends the search.
			if (values != null)
				return values;
		}
		// A dotted name is tried only when no source knows the whole name. It is split at the
		// first dot, for example "owner_id.object_name".
		int pos = name.indexOf('.');
		if (pos > 0 && m_session != null)
		{
			// "a.b": attribute b of the object whose id is the value of a
			List<String> ids = getValues(name.substring(0, pos));
			// Only the first value is used, and only when it is an object id.
			if (ids != null && !ids.isEmpty() && DfId.isObjectId(ids.get(0)))
			{
				IDfPersistentObject object = m_session.getObject(new DfId(ids.get(0)));
				if (object != null)
					return getValues(object, name.substring(pos + 1));
			}
		}
		return null;
	}

	/**
	 * @return true when the first source that knows the name holds a list made for a query
	 *         ({@link DqlRepeatingValuesList}): its values are written as a quoted list
	 */
	public boolean isDqlList(String name) throws DfException
	{
		for (Object source : m_sources)
		{
			// An object that has the attribute gives its own values, never a query list, so the
			// search stops with false.
			if (source instanceof IDfTypedObject && ((IDfTypedObject) source).hasAttr(name))
				return false;
			if (source instanceof Map && ((Map<?, ?>) source).containsKey(name))
				return ((Map<?, ?>) source).get(name) instanceof DqlRepeatingValuesList;
		}
		return false;
	}

	private static List<String> getValues(Object source, String name) throws DfException
	{
		List<String> result = new ArrayList<String>();
		if (source instanceof IDfTypedObject)
		{
			IDfTypedObject object = (IDfTypedObject) source;
			if (!object.hasAttr(name))
				return null;
			int count = object.getValueCount(name);
			for (int i = 0; i < count; i++)
				result.add(object.getRepeatingString(name, i));
			return result;
		}
		Map<?, ?> map = (Map<?, ?>) source;
		if (!map.containsKey(name))
			return null;
		Object value = map.get(name);
		if (value instanceof List)
		{
			for (Object item : (List<?>) value)
				result.add(item == null ? "" : item.toString());
		}
		else
			result.add(value == null ? "" : value.toString());
		return result;
	}
}
