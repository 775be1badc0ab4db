package com.emc.d2.api.methods;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;

/**
 * Starts a server method of the repository: the method object named as the simple name of the
 * given class (D2CoreMethod, D2IsJMSRunning, ...) is run by the repository's method server with
 * "EXECUTE do_method". The method receives the repository, the user and a login ticket of the
 * session, then the arguments given, as "-name value" pairs. It answers with lines
 * "name=value" ("message", "error", "warning" ...), which make the map returned.
 */
public final class D2Method
{
	private D2Method()
	{
	}

	/** Runs the method synchronously as the user of the session. */
	public static Map<String, String> start(IDfSession session, Class<?> methodClass, Map<String, ?> arguments)
			throws DfException
	{
		return start(session, methodClass, Boolean.FALSE, arguments);
	}

	/**
	 * Runs the method as the user of the session.
	 * @param async true to let it run on its own: the map returned is then empty
	 */
	public static Map<String, String> start(IDfSession session, Class<?> methodClass, Boolean async,
			Map<String, ?> arguments) throws DfException
	{
		// Insertion order is the order of the argument line; an argument with the same key
		// replaces the value but keeps its place.
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("-docbase_name", session.getDocbaseName());
		all.put("-user_name", session.getLoginUserName());
		// The method receives a ticket, not the user's password.
		all.put("-password", session.getLoginTicket());
		if (arguments != null)
			all.putAll(arguments);
		// A null async runs synchronously.
		return execute(session, methodClass.getSimpleName(), all, async != null && async.booleanValue());
	}

	/**
	 * With runLocally, runs the method synchronously through the admin session, on behalf of the
	 * user of the session (-caller_login, unless the arguments name one); otherwise as
	 * {@link #start(IDfSession, Class, Map)}.
	 */
	public static Map<String, String> start(IDfSession session, IDfSession adminSession, Class<?> methodClass,
			Map<String, ?> arguments, boolean runLocally) throws DfException
	{
		if (!runLocally)
			return start(session, methodClass, arguments);
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		// Put before the arguments, so an argument -caller_login replaces it.
		all.put("-caller_login", session.getLoginUserName());
		if (arguments != null)
			all.putAll(arguments);
		// The admin session's repository, user and ticket are sent, with the asking user in
		// -caller_login.
		return start(adminSession, methodClass, Boolean.FALSE, all);
	}

	/** As {@link #start(IDfSession, IDfSession, Class, Map, boolean)} with runLocally. */
	public static Map<String, String> startLocally(IDfSession session, IDfSession adminSession, Class<?> methodClass,
			Map<String, ?> arguments) throws DfException
	{
		return start(session, adminSession, methodClass, arguments, true);
	}

	/** Runs the method on one object (-id), telling it the user who asks (-caller_login). */
	public static Map<String, String> startWithCallerInfo(IDfSession session, Class<?> methodClass, Boolean async,
			IDfId objectId) throws DfException
	{
		// A HashMap: the order of -id and -caller_login in the line is not fixed.
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("-id", objectId);
		arguments.put("-caller_login", session.getLoginUserName());
		return start(session, methodClass, async, arguments);
	}

	private static Map<String, String> execute(IDfSession session, String methodName, Map<String, ?> arguments,
			boolean async) throws DfException
	{
		// The argument line travels as one quoted DQL string, as does the method name, so both go
		// through escapeQuotedString.
		StringBuilder dql = new StringBuilder("EXECUTE do_method WITH method = '")
				.append(DfUtil.escapeQuotedString(methodName)).append("', arguments = '")
				.append(DfUtil.escapeQuotedString(toArgumentLine(arguments))).append('\'');
		if (async)
			dql.append(", launch_async = T");
		IDfQuery query = new DfQuery();
		query.setDQL(dql.toString());
		Map<String, String> result = new HashMap<String, String>();
		IDfCollection col = query.execute(session, IDfQuery.DF_EXEC_QUERY);
		try
		{
			// Only the first row is read.
			if (col.next())
			{
				IDfTypedObject row = col.getTypedObject();
				// Each failure flag is checked only when the row has it, and before any result is
				// read.
				if (row.hasAttr("launch_failed") && row.getBoolean("launch_failed"))
					throw new DfException("The method " + methodName + " could not be launched");
				if (row.hasAttr("timed_out") && row.getBoolean("timed_out"))
					throw new DfException("The method " + methodName + " timed out");
				if (row.hasAttr("result"))
					parseAnswer(row.getString("result"), result);
			}
		}
		finally
		{
			col.close();
		}
		return result;
	}

	/** "-name value" pairs; a value holding a space is put between double quotes, a list is comma-separated. */
	private static String toArgumentLine(Map<String, ?> arguments)
	{
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, ?> entry : arguments.entrySet())
		{
			Object value = entry.getValue();
			String text;
			if (value instanceof IDfId)
				text = ((IDfId) value).getId();
			else if (value instanceof Collection)
			{
				StringBuilder list = new StringBuilder();
				for (Object item : (Collection<?>) value)
				{
					if (list.length() != 0)
						list.append(',');
					// List items are joined as they are: [a, b] gives a,b; an item with a space
					// quotes the whole list.
					list.append(DfUtil.toString(item));
				}
				text = list.toString();
			}
			else
				text = DfUtil.toString(value);
			if (result.length() != 0)
				result.append(' ');
			result.append(entry.getKey()).append(' ');
			// An empty value is written as "" so the name still has a value; a b is written as "a
			// b", with inner double quotes backslashed.
			if (text.length() == 0 || text.indexOf(' ') != -1)
				result.append('"').append(text.replace("\"", "\\\"")).append('"');
			else
				result.append(text);
		}
		return result.toString();
	}

	private static void parseAnswer(String answer, Map<String, String> result)
	{
		if (answer == null)
			return;
		for (String line : answer.split("\r?\n"))
		{
			int pos = line.indexOf('=');
			// pos > 0 skips lines without '=' and those starting with it; " error = x " gives
			// error -> x, and a later line with the same name wins.
			if (pos > 0)
				result.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
		}
	}
}
