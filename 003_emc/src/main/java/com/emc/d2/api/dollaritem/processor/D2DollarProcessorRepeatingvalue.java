package com.emc.d2.api.dollaritem.processor;

import java.util.List;

import com.emc.common.dctm.queries.DqlRepeatingValuesList;

/**
 * "$repeatingvalue(name)": all the values of a name, as the quoted list of a DQL "in (...)"
 * clause ('a','b').
 */
public final class D2DollarProcessorRepeatingvalue
{
	/**
	 * D2DollarProcessor builds the opening "$repeatingvalue(" from this text, so it must match
	 * what is written in texts.
	 */
	public static final String TYPE = "repeatingvalue";

	private D2DollarProcessorRepeatingvalue()
	{
	}

	/** The values as a quoted list, '' when there is none. */
	public static String format(List<String> values)
	{
		return new DqlRepeatingValuesList(values, true, true).toString();
	}
}
