/*
 * Returns the Documentum server version reported by the current session, prefixed with "v", or an
 * empty string when there is no session.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Get the version of the Documentum server.
 */
public final class GetDocumentumVersionValue implements IJavaAssistance
{

	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		String result = "";
		
		// Guess the version
		try {
			IDfSession session = context.getSession();
			// A char plus a String concatenates, so this is "v" followed by the server version
			// text.
			result = 'v'+session.getServerVersion();
		} catch (D2MissingSessionException e) {
			// No session: keep an empty result
		}
		// Only D2MissingSessionException yields ""; any other exception reaches the caller.
		return result;
	}
}
