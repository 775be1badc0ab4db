package com.emc.d2.api.config.search;

import java.util.List;
import java.util.Map;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Saves the searches made with a query form (d2c_query_form): the form's configuration
 * (config_name), the values of its fields (aligned repeating parameter_names and
 * parameter_values, the values of a list joined by "\u00ac") and the columns (col_names).
 */
public class D2cQueryForm
{
	public static final String TYPE_NAME = "d2c_query_form";

	private D2cQueryForm()
	{
	}

	/** Saves the search of the session's user under the name, replacing the one of that name. */
	public static IDfPersistentObject saveD2QueryForm(IDfSession session, String name, String configName, Map<String, Object> values,
		List<String> colNames) throws DfException
	{
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		IDfPersistentObject query = session.getObjectByQualification(
			dqlManager.getUserObjectByName(TYPE_NAME, StringUtil.escapeQuote(name), StringUtil.escapeQuote(session.getLoginUserName())));
		if (query == null)
		{
			query = session.newObject(TYPE_NAME);
			query.setString("object_name", name);
		}
		query.setString("config_name", configName);
		query.removeAll("parameter_names");
		query.removeAll("parameter_values");
		for (Map.Entry<String, Object> value : values.entrySet())
		{
			query.appendString("parameter_names", value.getKey());
			Object parameter = value.getValue();
			query.appendString("parameter_values", parameter instanceof List ? String.join("\u00ac", (List<String>) parameter)
				: parameter == null ? "" : parameter.toString());
		}
		query.removeAll("col_names");
		if (colNames != null)
		{
			for (String colName : colNames)
				query.appendString("col_names", colName);
		}
		query.save();
		return query;
	}
}
