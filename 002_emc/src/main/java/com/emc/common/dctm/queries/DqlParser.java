package com.emc.common.dctm.queries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the select list of a DQL query.
 */
public class DqlParser
{
	private final String m_dql;

	public DqlParser(String dql)
	{
		m_dql = dql;
	}

	/** Position of the keyword at parenthesis depth 0 and outside quotes, from the index, or -1. */
	private static int indexOfTopLevel(String dql, String keyword, int from)
	{
		// English lowercasing makes the match case-blind without locale rules changing letters
		// such as i.
		String lower = dql.toLowerCase(Locale.ENGLISH);
		int depth = 0;
		boolean quoted = false;
		for (int i = from; i < dql.length(); i++)
		{
			char c = dql.charAt(i);
			// A quote flips the quoted state, so a doubled quote inside a string flips it twice.
			// The keyword must stand alone, with whitespace or an end of the text on both sides,
			// so "selected" or "from(" do not match; words inside parentheses are skipped, which
			// keeps subqueries out.
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')')
				depth--;
			else if (!quoted && depth == 0 && lower.startsWith(keyword, i)
				&& (i == 0 || Character.isWhitespace(dql.charAt(i - 1)))
				&& (i + keyword.length() == dql.length() || Character.isWhitespace(dql.charAt(i + keyword.length()))))
				return i;
		}
		return -1;
	}

	/** Start and end of the select list in the query, or null when the query has none. */
	int[] getSelectListBounds()
	{
		int select = indexOfTopLevel(m_dql, "select", 0);
		if (select < 0)
			return null;
		int start = select + "select".length();
		int from = indexOfTopLevel(m_dql, "from", start);
		if (from < 0)
			return null;
		String head = m_dql.substring(start, from).trim().toLowerCase(Locale.ENGLISH);
		// DISTINCT or ALL is moved past so that it is not read as part of the first item.
		for (String modifier : new String[] { "distinct", "all" })
		{
			if (head.startsWith(modifier + " "))
				start = m_dql.toLowerCase(Locale.ENGLISH).indexOf(modifier, start) + modifier.length();
		}
		return new int[] { start, from };
	}

	/** The items of the select list, as written. */
	public List<String> getSelectItems()
	{
		List<String> result = new ArrayList<String>();
		int[] bounds = getSelectListBounds();
		if (bounds == null)
			return result;
		String list = m_dql.substring(bounds[0], bounds[1]);
		int depth = 0;
		boolean quoted = false;
		int itemStart = 0;
		for (int i = 0; i < list.length(); i++)
		{
			// Only commas at depth 0 and outside quotes split items; commas in function arguments
			// or strings stay inside the item.
			char c = list.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')')
				depth--;
			else if (!quoted && depth == 0 && c == ',')
			{
				result.add(list.substring(itemStart, i).trim());
				itemStart = i + 1;
			}
		}
		String last = list.substring(itemStart).trim();
		// A blank tail is dropped, so an empty select list gives no items.
		if (last.length() > 0)
			result.add(last);
		return result;
	}

	/** Each select item's expression with the name of its column: its alias, or the expression itself. */
	public Map<String, String> getSelectAttributeAsMap()
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String item : getSelectItems())
		{
			// An alias needs whitespace before "as", so 0 never marks one: "r_object_id as id"
			// gives r_object_id and id.
			int as = indexOfTopLevel(item, "as", 0);
			if (as > 0)
				result.put(item.substring(0, as).trim(), item.substring(as + 2).trim());
			else
				result.put(item, item);
		}
		return result;
	}

	/**
	 * Names of the columns that the query returns: the aliases, or the attribute names without their
	 * type; read item by item, as an expression selected twice under two aliases gives two columns.
	 */
	public List<String> getSelectColumnNames()
	{
		List<String> result = new ArrayList<String>();
		for (String item : getSelectItems())
		{
			int as = indexOfTopLevel(item, "as", 0);
			String colName = as > 0 ? item.substring(as + 2).trim() : item;
			int dot = colName.lastIndexOf('.');
			// "d.object_name" gives "object_name", while "upper(d.object_name)" is kept whole
			// because it has a parenthesis.
			result.add(dot >= 0 && colName.indexOf('(') < 0 ? colName.substring(dot + 1) : colName);
		}
		return result;
	}

	/** The type that the query selects from (the first name after its from), or null. */
	public String getFromTypeName()
	{
		int[] bounds = getSelectListBounds();
		if (bounds == null)
			return null;
		// The first word after from, cut at whitespace or "(": "from dm_document(all) where x"
		// gives dm_document.
		String name = m_dql.substring(bounds[1] + "from".length()).trim().split("[\\s(]+", 2)[0];
		return name.isEmpty() ? null : name;
	}

	/** The query with the columns added at the end of its select list. */
	public String addSelectColumns(List<String> colNames)
	{
		int[] bounds = getSelectListBounds();
		// Without a select list, or with nothing to add, the query comes back unchanged.
		if (bounds == null || colNames.isEmpty())
			return m_dql;
		// Whitespace before from is cut, so "select a from t" with b gives "select a, b from t".
		StringBuilder result = new StringBuilder(m_dql.substring(0, bounds[1]).replaceAll("\\s+$", ""));
		for (String colName : colNames)
			result.append(", ").append(colName);
		return result.append(' ').append(m_dql.substring(bounds[1])).toString();
	}
}
