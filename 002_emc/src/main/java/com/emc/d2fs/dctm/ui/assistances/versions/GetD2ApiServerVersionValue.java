/*
 * Runs the server-side API version method and returns its reply message prefixed with "v", or an
 * empty string when anything fails.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.methods.D2GetApiServerVersionMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Get the version of the D2 API on the server.
 */
public final class GetD2ApiServerVersionValue implements IJavaAssistance
{

	
	
	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		String result = "";
		try {
			IDfSession session = context.getSession();
			// The method is started with a null argument, and the version is read from the
			// "message" entry of the returned map.
			Map response = D2Method.start(session, D2GetApiServerVersionMethod.class, null);
			result = "v"+(String) response.get("message");
		} catch (Exception e) {
			// Version not available: keep an empty result
		}
		// Any exception from the session lookup, the method call or the cast is swallowed, so the
		// caller gets "" instead of an error.
		return result;
	}
}
