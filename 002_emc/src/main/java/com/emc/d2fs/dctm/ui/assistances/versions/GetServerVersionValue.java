/*
 * Returns the AppServerVersion request parameter as the application server version, or an empty
 * string when it is absent.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Get the application server version from the request parameters.
 */
public final class GetServerVersionValue implements IJavaAssistance
{

	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		Object result = "";
		
		// Get the version from the parameters
		result = context.getParameterParser().getParameter("AppServerVersion");
		
		// A missing parameter is replaced by "", so callers never receive null.
		if (result == null) {
			result = "";
		}
		
		return result;
	}
}
