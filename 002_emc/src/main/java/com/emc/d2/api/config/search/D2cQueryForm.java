package com.emc.d2.api.config.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.IColTypes;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

/**
 * Saves the searches made with a query form (d2c_query_form): the form's configuration
 * (config_name), the values of its fields (aligned repeating parameter_names and
 * parameter_values, the values of a list joined by "\u00ac") and the columns (col_names). The
 * repository binds this class to the type: the search's types, folders and order are those of
 * its form, its condition the fields that have a value.
 */
public class D2cQueryForm extends D2cQuery implements ID2cQueryForm
{
	public static final String TYPE_NAME = "d2c_query_form";

	public D2cQueryForm()
	{
	}

	/**
	 * Saves the search of the session's user under the name (the user's last search when empty),
	 * replacing the one of that name.
	 */
	public static IDfPersistentObject saveD2QueryForm(IDfSession session, String name, String configName, Map<String, Object> values,
		List<String> colNames) throws DfException
	{
		// Unlike the DQL searches, a form search of the name is always looked up and replaced.
		name = StringUtil.isNullOrEmpty(name) ? LAST_SEARCH : name;
		IDfPersistentObject query = findUserQuery(session, name, TYPE_NAME);
		if (query == null)
		{
			query = session.newObject(TYPE_NAME);
			query.setString("object_name", name);
		}
		query.setString("config_name", configName);
		// Both repeating attributes are cleared and refilled together, so name i pairs with value
		// i; getQueryParameters and getCondition rely on this.
		query.removeAll("parameter_names");
		query.removeAll("parameter_values");
		// values must not be null; the stored order is the map's iteration order.
		for (Map.Entry<String, Object> value : values.entrySet())
		{
			query.appendString("parameter_names", value.getKey());
			Object parameter = value.getValue();
			query.appendString("parameter_values", parameter instanceof List ? String.join("\u00ac", (List<String>) parameter)
				: parameter == null ? "" : parameter.toString());
		}
		query.removeAll("col_names");
		// A null colNames leaves the search without columns.
		if (colNames != null)
		{
			for (String colName : colNames)
				query.appendString("col_names", colName);
		}
		query.save();
		return query;
	}

	private ID2QueryFormConfig getConfig() throws DfException
	{
		return D2QueryFormConfig.getInstanceByName(getSession(), getConfigName());
	}

	public String getConfigName() throws DfException
	{
		return getString("config_name");
	}

	public String getDql() throws DfException
	{
		return getDql(IColTypes.LIST_DEFAULT_ATTRIBUTES, null);
	}

	public String getDql(boolean isD2RestContext) throws DfException
	{
		return getDql();
	}

	/** The values of the fields, by field name; a list for the values joined by "\u00ac". */
	@Override
	public Map<String, Object> getQueryParameters() throws DfException
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		List<String> names = getRepeatingStrings("parameter_names");
		List<String> values = getRepeatingStrings("parameter_values");
		for (int i = 0; i < names.size(); i++)
		{
			// A name with no stored value reads as "".
			String value = i < values.size() ? values.get(i) : "";
			result.put(names.get(i), value.indexOf('\u00ac') != -1 ? StringUtil.split(value, "\u00ac") : value);
		}
		return result;
	}

	/** The fields with a value that are attributes of the searched type: each equals one of its values. */
	@Override
	public String getCondition() throws DfException
	{
		List<String> typeNames = getSearchedTypes();
		// Only the first searched type's attributes are checked, and dm_document's when the form
		// names no type.
		IDfType type = getSession().getType(typeNames.isEmpty() ? "dm_document" : typeNames.get(0));
		List<String> names = getRepeatingStrings("parameter_names");
		List<String> values = getRepeatingStrings("parameter_values");
		List<String> conditions = new ArrayList<String>();
		// Stops at the shorter of the two lists.
		for (int i = 0; i < names.size() && i < values.size(); i++)
		{
			// Empty values and fields that are not attributes of the type add no condition.
			if (values.get(i).isEmpty() || type.findTypeAttrIndex(names.get(i)) < 0)
				continue;
			List<String> quoted = new ArrayList<String>();
			for (String value : StringUtil.split(values.get(i), "\u00ac"))
				quoted.add("'" + StringUtil.escapeQuote(value) + "'");
			conditions.add((type.isTypeAttrRepeating(names.get(i)) ? "any " : "") + names.get(i) + " in (" + String.join(", ", quoted) + ")");
		}
		// With no condition the result is the empty string.
		return String.join(" and ", conditions);
	}

	@Override
	public List<String> getSearchedTypes() throws DfException
	{
		return getConfig().getSearchTypeNames();
	}

	@Override
	public List<String> getPathList() throws DfException
	{
		return getConfig().getFolderPathList();
	}

	@Override
	public boolean getDescend() throws DfException
	{
		return getConfig().isDescend();
	}

	@Override
	public String getOrderBy() throws DfException
	{
		return getConfig().getOrderBy();
	}

	@Override
	public String getOrderByDirection() throws DfException
	{
		return getConfig().getOrderByDirection();
	}

	@Override
	public DqlOrder getDqlOrder() throws DfException
	{
		String orderBy = getOrderBy();
		// No order when the form's configuration gives no order-by attribute.
		return StringUtil.isNullOrEmpty(orderBy) ? null : new DqlOrder(orderBy, getOrderByDirection());
	}
}
