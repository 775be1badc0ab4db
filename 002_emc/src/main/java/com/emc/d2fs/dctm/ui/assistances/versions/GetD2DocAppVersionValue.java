/*
 * Reads the D2 DocApp version, first from the %D2.app_version alias and then from the D2
 * dm_application object, and returns it prefixed with "v", or "" on failure.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Get the version of the D2 DocApp.
 */
public final class GetD2DocAppVersionValue implements IJavaAssistance
{

	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		String result = "";
		
		try {
		
			// Guess the version
			IDfSession session = context.getSession();

			// Get the D2 Server version
			String version = session.resolveAlias(null, "%D2.app_version");
			// The query runs only when the alias resolves to null or an empty string.
			if (version == null || version.equals("")) {
				String dql = "select app_version from dm_application where object_name = 'D2'";
				IDfQuery query = new DfQuery();
				IDfCollection col = null;
				try {
					query.setDQL(dql);
					col = query.execute(session, IDfQuery.DF_READ_QUERY);
					// Only the first row is read; with no row, version keeps the alias result.
					if (col.next()) {
						// Get the version
						version = col.getString("app_version");
					}
				} finally {
					// The collection is closed in finally, so it is released even when next or
					// getString throws.
					if (col != null) {
						col.close();
					}
				}
				 
			}
			
			// A char plus a String concatenates, so this is "v" followed by the version.
			result = 'v'+version;
		} catch (Exception e) {
			// Version not available: keep an empty result
		}
		// Any exception in the alias lookup or the query leaves the result as the empty string.
		return result;
	}
}
