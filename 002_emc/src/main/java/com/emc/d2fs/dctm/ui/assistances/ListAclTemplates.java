/*
 * Lists the d2_acl_config object names as options, each with the name as both value and label,
 * read with one DQL query. When the context has a configuration application name, only the configs
 * whose application_names include that name are returned.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * This class allows to to get the values of the Dialog d2_acl_config attributes.
 * 
 */
public final class ListAclTemplates implements IJavaAssistance
{
	public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> mapParameters)
			throws DfException, D2fsException
	{
		XmlNode result = new XmlNodeImpl();

		IDfSession session = context.getSession();
		String applicationName = context.getConfigApplicationName();

		String appClause = "";
		// An application name such as Finance's becomes 'Finance''s' in the clause.
		if (!StringUtils.isNullOrEmpty(applicationName))
		{
			// quotes are doubled to keep the value inside the DQL literal
			appClause = " where any application_names = '" + applicationName.replace("'", "''") + "' ";
		}
		// Sorting on column 1, upper(object_name), orders the names case-insensitively. appClause
		// brings its own surrounding spaces and is empty when no application name is set.
		String dql = "select upper(object_name), object_name as name, object_name as label from d2_acl_config " + appClause + "order by 1";

		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try
		{
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next())
			{
				String object_name = col.getString("name");
				String object_label = col.getString("label");
				result.appendXmlNode(new XmlOptionEx(object_name, object_label));
			}
		}
		finally
		{
			// The collection is closed even when the query or a row read throws.
			if (col != null) col.close();
		}
		return result;
	}
}
