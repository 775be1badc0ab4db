/*
 * Lists every archived version of the dictionary named by object_name, newest creation date first,
 * as options keyed by r_object_id. Each label combines the dictionary name, the version labels
 * other than CURRENT, the creation date and the log entry. Without object_name the list is empty.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * This class allows to to get the values of the archived versions of a Dictionary item
 */
public final class ListDictionaryCheckoutVersions implements IJavaAssistance
{
	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> mapParameters)
			throws DfException, D2fsException
	{

		XmlNode result = new XmlNodeImpl();

		String objectName = (String) mapParameters.get("object_name");
		if (objectName != null)
		{

			// quotes are doubled to keep the name inside the DQL literal
			StringBuilder sb = new StringBuilder(
					"select r_object_id,r_version_label,r_creation_date, log_entry from d2_dictionary_archive (all) where d2_dictionary_name='")
					.append(objectName.replace("'", "''")).append("' order by 3 desc"); //$NON-NLS-1$  //$NON-NLS-2$
			// The (all) qualifier makes the query return every version of the archive, not only
			// the current one, and order by 3 sorts on r_creation_date.
			String dql = sb.toString();

			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			try
			{
				query.setDQL(dql);
				col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
				while (col.next())
				{
					// The builder that held the query text is reused for each row; replacing its
					// whole content with the name starts each label fresh.
					sb.replace(0, sb.length(), objectName).append(" - "); //$NON-NLS-1$
					// append the version labels, except CURRENT
					int count = col.getValueCount(DfDocbaseConstants.R_VERSION_LABEL) - 1;
					// Labels are appended from the last index down, with no separator between
					// them. With labels [1.0, CURRENT] and the name Dict, the option text is "Dict
					// - 1.0 ( date )  - log", where the two spaces come from the adjoining " ) "
					// and " - ".
					for (int i = count; i >= 0; i--)
					{
						String version = col.getRepeatingString(DfDocbaseConstants.R_VERSION_LABEL, i);
						if (!version.equals(DfDocbaseConstants.CURRENT))
						{
							sb.append(version);
						}
					}
					sb.append(" ( ").append(col.getString("r_creation_date")).append(" ) ");
					sb.append(" - ").append(col.getString("log_entry"));
					result.appendXmlNode(new XmlOptionEx(col.getString(DfDocbaseConstants.R_OBJECT_ID), sb.toString()));
				}
			}
			finally
			{
				if (col != null) col.close();
			}
		}
		return result;
	}

}
