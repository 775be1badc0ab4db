package com.emc.common.java.xml;

import java.util.Comparator;

/**
 * Orders options by label, ignoring case; an option without a label is ordered by its value.
 */
public class XmlOptionExComparator implements Comparator<XmlNode>
{
	private static String getText(XmlNode option)
	{
		String label = option.getStringAttribute(XmlOptionEx.ATTR_LABEL);
		// An empty label still wins over the value. A missing value compares as empty text.
		return label != null ? label : option.getStringAttribute(XmlOptionEx.ATTR_VALUE, "");
	}

	public int compare(XmlNode option1, XmlNode option2)
	{
		return getText(option1).compareToIgnoreCase(getText(option2));
	}
}
