/*
 * Builds a label for the current D2 archive configuration from its object name and first version
 * label, or a localized message when no current configuration exists.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Get the version of the current D2 archive configuration.
 */
public class GetConfigVersionValue implements IJavaAssistance
{

	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		String result;
		IDfSysObject sysObject = null;

		// Guess the version
		IDfSession session = context.getSession();

		// Get the default config
		sysObject = (IDfSysObject)session.getObjectByQualification("d2_archive_config (all) where is_current=true");
		// The query uses "(all)" so every version is searched, while is_current=true keeps only
		// the current one; with no match, the text comes from the D2ArchiveConfigNotSave entry of
		// the labels bundle.
		if (sysObject != null)
		{
			// Only version label index 0 is used; an object named Cfg whose first label is 1.0
			// gives "Cfg v1.0".
			result = sysObject.getObjectName() + " v" + sysObject.getVersionLabel(0).toString();
		}
		else
		{
			result = labelsBundle.getString("D2ArchiveConfigNotSave");
		}
		return result;
	}
}
