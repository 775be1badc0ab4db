package com.emc.d2.api.config.defaultvalue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

/**
 * Default values configuration (d2_default_value_config): aligned attr_names and default_values; a
 * default value may hold dollar items, evaluated on the object that the new one comes from.
 */
public class D2DefaultValueConfig extends D2Config implements ID2DefaultValueConfig
{
	public static final String TYPE_NAME = "d2_default_value_config";

	/**
	 * Separates the values of a repeating default value, e.g. "a¬b" for a and b.
	 */
	private static final String SEPARATOR = "\u00ac";
	/**
	 * ISO 8601 with milliseconds and zone offset. XXX prints Z at offset zero, otherwise e.g.
	 * +02:00.
	 */
	private static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	/** The configuration of the name. */
	public static ID2DefaultValueConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2DefaultValueConfig.class, D2DefaultValueConfig.class, object);
	}

	public Map<String, String> getDefaultValues() throws DfException
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		List<String> values = D2ConfigUtil.getValues(this, "default_values");
		List<String> names = D2ConfigUtil.getValues(this, "attr_names");
		for (int i = 0; i < names.size(); i++)
			result.put(names.get(i), i < values.size() ? values.get(i) : "");
		return result;
	}

	/** The default values of the configuration of the name. */
	public static Map<String, String> getDefaultValues(IDfSession session, String configName) throws DfException
	{
		return getInstanceByName(session, configName).getDefaultValues();
	}

	/** The values of the default value of the attribute, as a web client sends them. */
	public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject object, IDfType type, String attrName, String defaultValue)
		throws DfException
	{
		return evalDefaultValue(session, object, type, attrName, defaultValue, null, false);
	}

	/** The values of the default value of the attribute; a REST client gets its dates in ISO 8601. */
	public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject object, IDfType type, String attrName, String defaultValue,
		boolean isRest) throws DfException
	{
		return evalDefaultValue(session, object, type, attrName, defaultValue, null, isRest);
	}

	/**
	 * The values of the default value of the attribute: "$USER" is the session's user, "$NOW" the
	 * current date (for a date attribute, in the user's format, or in ISO 8601 for a REST client),
	 * the dollar items are evaluated on the object when one is given, and the result is split on
	 * "\u00ac" for a repeating attribute.
	 */
	public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject object, IDfType type, String attrName, String defaultValue,
		D2DateFormat dateFormat, boolean isRest) throws DfException
	{
		// A null default gives null, not an empty list.
		if (defaultValue == null)
			return null;
		// Every $USER is replaced before the dollar items are evaluated.
		String value = defaultValue.replace("$USER", session.getLoginUserName());
		if (value.contains("$NOW"))
		{
			// A new SimpleDateFormat is made on each call because instances are not thread-safe.
			// Without a date format the ISO pattern is used, even for a web client.
			DateFormat format = isRest || dateFormat == null ? new SimpleDateFormat(ISO_DATE_PATTERN) : dateFormat.getDateFormat(true);
			value = value.replace("$NOW", format.format(new Date()));
		}
		return evalDefaultValue(session, object, type, attrName, value, SEPARATOR);
	}

	/** The values of the default value of the attribute, its dollar items evaluated on the object (when given), split on the separator. */
	public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject object, IDfType type, String attrName, String defaultValue,
		String separator) throws DfException
	{
		if (defaultValue == null)
			return null;
		// Without an object, dollar items stay as written.
		String value = object != null ? D2DollarReplace.getString(defaultValue, object) : defaultValue;
		return StringUtil.split(value, separator);
	}
}
