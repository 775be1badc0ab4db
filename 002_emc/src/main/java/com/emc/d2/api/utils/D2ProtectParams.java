package com.emc.d2.api.utils;

/**
 * Protects text entered by users from the D2 dollar items ("$value(...)", ...): the text is shown
 * as written and never evaluated.
 */
public class D2ProtectParams
{
	private D2ProtectParams()
	{
	}

	/** The text with each "$" written as its HTML entity; null stays null. */
	public static String protectParams(String text)
	{
		// "$value(x)" becomes "&#36;value(x)", which no longer starts with a dollar item.
		return text == null ? null : text.replace("$", "&#36;");
	}
}
