package com.emc.d2.api.dollaritem;

/**
 * One dollar expression found in a text, such as "$value(owner_name)": its type ("value",
 * "repeatingvalue", "dqlvalue"), its parameter (what stands between the parentheses) and where it
 * stands in the text.
 */
public class D2DollarItem
{
	private final String m_type;
	private final String m_parameter;
	private final int m_start;
	private final int m_end;

	/**
	 * start and end index the text the item was found in, so end - start is its length:
	 * "$value(owner_name)" found at 0 gives 0 and 18.
	 */
	public D2DollarItem(String type, String parameter, int start, int end)
	{
		m_type = type;
		m_parameter = parameter;
		m_start = start;
		m_end = end;
	}

	public String getType()
	{
		return m_type;
	}

	/** The text between the parentheses, e.g. "owner_name" or "a.b" or a query. */
	public String getParameter()
	{
		return m_parameter;
	}

	/** The name under which the value of the expression is looked up: its parameter. */
	public String getName()
	{
		return m_parameter;
	}

	/** Index of the '$' in the text. */
	public int getStart()
	{
		return m_start;
	}

	/** Index just after the closing parenthesis. */
	public int getEnd()
	{
		return m_end;
	}

	/** The expression as written, e.g. "$value(owner_name)". */
	public String getText()
	{
		// Built from type and parameter, this equals the text between start and end, since the
		// parameter is cut from there.
		return "$" + m_type + "(" + m_parameter + ")";
	}
}
