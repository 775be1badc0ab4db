package com.emc.d2.api.dollaritem;

import java.util.Map;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

/**
 * Replaces the dollar expressions of a text by values taken from a source: a
 * {@link D2DollarDataResolver}, an object (or a row of a query), a map, or a text that every
 * expression becomes.
 */
public final class D2DollarReplace
{
	/**
	 * Only static methods; no instances.
	 */
	private D2DollarReplace()
	{
	}

	/**
	 * The text with its expressions replaced by the values of the map, as they are. Without a
	 * session, "$dqlvalue(...)" and "$value(a.b)" of an object id stay as they are.
	 */
	public static String getString(String text, Map<String, ?> values)
	{
		return replaceFromMap(text, values, false);
	}

	/** The text (a query) with its expressions replaced by the values of the map, quotes doubled. */
	public static String getStringForDql(String text, Map<String, ?> values)
	{
		return replaceFromMap(text, values, true);
	}

	private static String replaceFromMap(String text, Map<String, ?> values, boolean forDql)
	{
		try
		{
			return new D2DollarProcessor(text, toResolver(values, null)).getString(forDql);
		}
		catch (DfException e)
		{
			// only a session reads the repository, and there is none here
			throw new IllegalStateException(e);
		}
	}

	/** The text with its expressions replaced by the values that the resolver holds, as they are. */
	public static String getString(String text, D2DollarDataResolver resolver)
	{
		try
		{
			return new D2DollarProcessor(text, resolver).getString(false);
		}
		catch (DfException e)
		{
			// The checked exception is wrapped, so callers of this overload need not declare it.
			throw new IllegalStateException(e);
		}
	}

	/** The text with its expressions replaced by the values of the source, as they are. */
	public static String getString(String text, Object source) throws DfException
	{
		return new D2DollarProcessor(text, toResolver(source, null)).getString(false);
	}

	/** The text (a query) with its expressions replaced by the values of the source, quotes doubled. */
	public static String getStringForDql(String text, Object source) throws DfException
	{
		return new D2DollarProcessor(text, toResolver(source, null)).getString(true);
	}

	/** As {@link #getStringForDql(String, Object)}; the session runs the "$dqlvalue(...)" queries. */
	public static String getStringForDql(String text, Map<String, ?> values, IDfSession session) throws DfException
	{
		return new D2DollarProcessor(text, toResolver(values, session)).getString(true);
	}

	@SuppressWarnings("unchecked")
	private static D2DollarDataResolver toResolver(Object source, IDfSession session)
	{
		// A resolver is used as it is; the session given is not applied to it.
		if (source instanceof D2DollarDataResolver)
			return (D2DollarDataResolver) source;
		D2DollarDataResolver result;
		if (source instanceof IDfTypedObject)
		{
			IDfTypedObject object = (IDfTypedObject) source;
			// The session given wins over the object's own.
			result = new D2DollarDataResolver(session != null ? session : object.getSession());
			result.put(object);
		}
		else
		{
			// A null source adds nothing and sets no default, so unresolved expressions stay as
			// written.
			result = new D2DollarDataResolver(session);
			if (source instanceof Map)
				result.put((Map<String, ?>) source);
			else if (source != null)
				result.setDefaultValue(source.toString());
		}
		return result;
	}
}
