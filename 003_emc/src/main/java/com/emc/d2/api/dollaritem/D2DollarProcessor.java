package com.emc.d2.api.dollaritem;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.dollaritem.processor.D2DollarProcessorDqlvalue;
import com.emc.d2.api.dollaritem.processor.D2DollarProcessorRepeatingvalue;
import com.seldevia.fc.common.DfException;

/**
 * Finds the dollar expressions of a text ("$value(name)", "$repeatingvalue(name)",
 * "$dqlvalue(query)") and replaces them by the values of a {@link D2DollarDataResolver}.
 * Parentheses inside an expression are balanced, and those inside quotes are ignored, so a query
 * parameter may hold its own parentheses.
 */
public class D2DollarProcessor
{
	public static final String TYPE_VALUE = "value";

	/**
	 * Each opening is '$', a type and '(', so no two types can match at the same place.
	 */
	private static final String[] TYPES = { D2DollarProcessorRepeatingvalue.TYPE, D2DollarProcessorDqlvalue.TYPE, TYPE_VALUE };

	private final String m_text;
	private final D2DollarDataResolver m_resolver;
	private final List<D2DollarItem> m_items = new ArrayList<D2DollarItem>();
	private final boolean m_encode;

	/**
	 * @param text the text to process (may be null)
	 * @param resolver where the values come from; null when only the expressions are looked for
	 */
	public D2DollarProcessor(String text, D2DollarDataResolver resolver)
	{
		this(text, resolver, true);
	}

	private D2DollarProcessor(String text, D2DollarDataResolver resolver, boolean encode)
	{
		m_text = text;
		m_resolver = resolver;
		m_encode = encode;
		if (text != null)
			parse(text);
	}

	/** The expressions of the text, in their order. */
	public List<D2DollarItem> getDollarItems()
	{
		return m_items;
	}

	private void parse(String text)
	{
		int index = 0;
		// After an expression the search goes on at its end, so a '$' inside its parameter is not
		// listed here; a query parameter gets its own processing in resolve.
		while ((index = text.indexOf('$', index)) != -1)
		{
			D2DollarItem item = parseAt(text, index);
			if (item == null)
			{
				index++;
				continue;
			}
			m_items.add(item);
			index = item.getEnd();
		}
	}

	private static D2DollarItem parseAt(String text, int start)
	{
		for (String type : TYPES)
		{
			String opening = "$" + type + "(";
			if (!text.startsWith(opening, start))
				continue;
			int depth = 1;
			char quote = 0;
			for (int i = start + opening.length(); i < text.length(); i++)
			{
				char c = text.charAt(i);
				// A single quote opens a string only in a query, and parentheses inside it do not
				// count: "$dqlvalue(select a from t where b = ')')" ends at the last ')'.
				if (quote != 0)
				{
					if (c == quote)
						quote = 0;
				}
				else if (c == '\'' && D2DollarProcessorDqlvalue.TYPE.equals(type))
					quote = c;
				else if (c == '(')
					depth++;
				else if (c == ')' && --depth == 0)
					return new D2DollarItem(type, text.substring(start + opening.length(), i), start, i + 1);
			}
			// No closing parenthesis before the end: not an expression, and parse moves on by one
			// character.
			return null;
		}
		return null;
	}

	/**
	 * The text with each expression replaced by its values; an expression that the resolver does
	 * not resolve becomes the resolver's default value, or stays when it has none.
	 * @param forDql true to double the quotes of the values written (the text is a query)
	 */
	public String getString(boolean forDql) throws DfException
	{
		// Without a resolver there is nothing to look up, so the text comes back unchanged.
		if (m_text == null || m_items.isEmpty() || m_resolver == null)
			return m_text;
		StringBuilder result = new StringBuilder();
		int last = 0;
		for (D2DollarItem item : m_items)
		{
			result.append(m_text, last, item.getStart());
			String value = resolve(item, forDql);
			if (value == null)
				value = m_resolver.getDefaultValue() != null ? m_resolver.getDefaultValue() : item.getText();
			result.append(value);
			last = item.getEnd();
		}
		result.append(m_text.substring(last));
		return result.toString();
	}

	private String resolve(D2DollarItem item, boolean forDql) throws DfException
	{
		List<String> values;
		if (D2DollarProcessorDqlvalue.TYPE.equals(item.getType()))
		{
			if (m_resolver.getSession() == null)
				return null;
			// The query's own expressions are replaced first, quotes doubled and without encoding,
			// since the result is run as a query, not written out.
			String dql = new D2DollarProcessor(item.getParameter(), m_resolver, false).getString(true);
			values = D2DollarProcessorDqlvalue.getValues(m_resolver.getSession(), dql);
		}
		else
		{
			values = m_resolver.getValues(item.getName());
			if (values == null)
				return null;
		}
		if (D2DollarProcessorRepeatingvalue.TYPE.equals(item.getType()))
			return encode(D2DollarProcessorRepeatingvalue.format(values));
		if (D2DollarProcessorDqlvalue.TYPE.equals(item.getType()))
		{
			// every row's value, comma-separated
			StringBuilder result = new StringBuilder();
			for (String value : values)
			{
				if (result.length() != 0)
					result.append(',');
				result.append(encode(forDql ? StringUtil.escapeQuote(value) : value));
			}
			return result.toString();
		}
		if (m_resolver.isDqlList(item.getName()))
			return encode(D2DollarProcessorRepeatingvalue.format(values));
		// A name with no values gives an empty string, not the default value.
		String value = values.isEmpty() ? "" : values.get(0);
		return encode(forDql ? StringUtil.escapeQuote(value) : value);
	}

	private String encode(String value) throws DfException
	{
		return m_encode ? m_resolver.encode(value) : value;
	}
}
