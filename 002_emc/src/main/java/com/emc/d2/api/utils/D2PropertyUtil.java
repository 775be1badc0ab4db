package com.emc.d2.api.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.emc.common.java.xml.XmlNode;
import com.seldevia.fc.common.DfException;

/**
 * Properties kept as XML: one "property" node a property, with its name, its value as text (or one
 * "value" node a value for a repeating property) and, for a date, the pattern of the text in
 * "format". Read back as a map whose "&lt;name&gt;.format" entries hold the date patterns.
 */
public class D2PropertyUtil
{
	/** Pattern of the dates written by {@link #setPropertiesIntoXmlNode}, whatever the user's locale. */
	public static final String UNIVERSAL_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private static final String UNIVERSAL = "UNIVERSAL";
	private static final String FORMAT_SUFFIX = ".format";
	private static final String D2REST_SUFFIX = ".D2REST";
	/**
	 * Joins the values of a repeating property in one string. A value that itself holds this
	 * character splits into two when the string is split again.
	 */
	private static final String REPEATING_SEPARATOR = "\u00ac";

	private D2PropertyUtil()
	{
	}

	/** The properties, repeating values joined by "\u00ac". */
	public static Map<String, Object> extractXmlProperties(XmlNode xmlNode)
	{
		return extractXmlProperties(xmlNode, false);
	}

	/** The properties; with repeatingAsList, the values of a repeating property as a list. */
	public static Map<String, Object> extractXmlProperties(XmlNode xmlNode, boolean repeatingAsList)
	{
		Map<String, Object> result = new HashMap<String, Object>();
		for (XmlNode property : xmlNode.getChildNodesByName("property"))
		{
			String name = property.getStringAttribute("name");
			// A property node without a name is skipped.
			if (name == null)
				continue;
			if (property.getBooleanAttribute("repeating", false))
			{
				List<String> values = new ArrayList<String>();
				for (XmlNode value : property.getChildNodesByName("value"))
					values.add(value.getValue() == null ? "" : value.getValue());
				// The values "a", "" and "b" give the list as is, or the string "a¬¬b".
				result.put(name, repeatingAsList ? values : String.join(REPEATING_SEPARATOR, values));
			}
			else
				result.put(name, property.getValue() == null ? "" : property.getValue());
			// The format is copied as written. For dates written by setPropertiesIntoXmlNode it is
			// the universal pattern.
			String format = property.getStringAttribute("format");
			if (format != null)
				result.put(name + FORMAT_SUFFIX, format);
		}
		return result;
	}

	/**
	 * Writes the attributes under the node: String or list values. A date (its "&lt;name&gt;.format"
	 * entry is "UNIVERSAL") is read with the pattern of its "&lt;name&gt;.D2REST" entry, or with the
	 * date format, and written with the universal pattern.
	 */
	public static void setPropertiesIntoXmlNode(XmlNode xmlNode, Map<String, Object> attributes, SimpleDateFormat dateFormat) throws DfException
	{
		for (Map.Entry<String, Object> entry : attributes.entrySet())
		{
			String name = entry.getKey();
			// The ".format" and ".D2REST" entries only describe another entry and are never
			// written as properties.
			if (name.endsWith(FORMAT_SUFFIX) || name.endsWith(D2REST_SUFFIX))
				continue;
			// A date is known only by a "<name>.format" entry equal to "UNIVERSAL". Any other
			// format leaves the value as text.
			boolean isDate = UNIVERSAL.equals(attributes.get(name + FORMAT_SUFFIX));
			// The pattern in "<name>.D2REST" wins over the given date format. It is built for
			// every entry, dates or not.
			SimpleDateFormat inputFormat = attributes.get(name + D2REST_SUFFIX) != null
				? new SimpleDateFormat((String) attributes.get(name + D2REST_SUFFIX)) : dateFormat;
			XmlNode property = xmlNode.appendChildNode("property");
			property.setAttribute("name", name);
			if (isDate)
				property.setAttribute("format", UNIVERSAL_DATE_PATTERN);
			Object value = entry.getValue();
			if (value instanceof List)
			{
				property.setAttribute("repeating", true);
				for (Object item : (List<?>) value)
					property.appendChildNode("value", toText(item, isDate, inputFormat));
			}
			else
				property.setValue(toText(value, isDate, inputFormat));
		}
	}

	private static String toText(Object value, boolean isDate, SimpleDateFormat inputFormat) throws DfException
	{
		if (value == null)
			return "";
		String text = value.toString();
		// Empty text stays empty instead of failing the parse.
		if (!isDate || text.isEmpty())
			return text;
		try
		{
			// With the input pattern "dd/MM/yyyy", "31/12/2020" in a JVM at UTC+01:00 gives
			// "2020-12-31T00:00:00.000+0100".
			return new SimpleDateFormat(UNIVERSAL_DATE_PATTERN).format(inputFormat.parse(text));
		}
		catch (ParseException e)
		{
			// Text the input format cannot read fails the whole write. Nodes appended before it
			// stay under the node.
			throw new DfException(e);
		}
	}

	/** The properties with their universal dates written in the locale's date and time format. */
	public static Map<String, Object> formatUniversalDateEntries(Map<String, Object> properties, Locale locale) throws ParseException
	{
		// Works on a copy, and the given map is never changed. An unreadable date throws
		// ParseException and no map is returned.
		Map<String, Object> result = new HashMap<String, Object>(properties);
		DateFormat universal = new SimpleDateFormat(UNIVERSAL_DATE_PATTERN);
		DateFormat local = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		for (Iterator<Map.Entry<String, Object>> it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, Object> entry = it.next();
			// Only format entries holding the universal pattern mark a date to convert. Format
			// entries with any other value are kept as they are.
			if (!entry.getKey().endsWith(FORMAT_SUFFIX) || !UNIVERSAL_DATE_PATTERN.equals(entry.getValue()))
				continue;
			String name = entry.getKey().substring(0, entry.getKey().length() - FORMAT_SUFFIX.length());
			Object value = properties.get(name);
			if (value instanceof List)
			{
				List<String> dates = new ArrayList<String>();
				for (Object item : (List<?>) value)
					dates.add(item.toString().isEmpty() ? "" : local.format(universal.parse(item.toString())));
				result.put(name, dates);
			}
			else if (value != null && !value.toString().isEmpty())
			{
				List<String> dates = new ArrayList<String>();
				// Joined repeating values are split, converted one by one and joined again with
				// the same separator.
				for (String item : value.toString().split(REPEATING_SEPARATOR))
					dates.add(item.isEmpty() ? "" : local.format(universal.parse(item)));
				result.put(name, String.join(REPEATING_SEPARATOR, dates));
			}
			// The format entry goes even when the value is missing or empty, so the result no
			// longer marks the entry as a date.
			result.remove(entry.getKey());
		}
		return result;
	}
}
