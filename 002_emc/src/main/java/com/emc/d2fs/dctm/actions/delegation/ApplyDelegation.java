/*
 * Applies the delegation named by the context's first id through the admin session and returns a
 * success root node. Any non-empty error text from D2cDelegation.applyDelegation goes to
 * throwD2FailureException in the session locale.
 */
package com.emc.d2fs.dctm.actions.delegation;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2cDelegation;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * D2 Action class to apply a delegation.
 */
public final class ApplyDelegation implements ID2Action {

	private static final Logger LOG = LoggerFactory.getLogger(ApplyDelegation.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public XmlNode executeAction(final D2fsContext context) throws Exception {

		XmlNode result = XmlFactory.getRootSuccess();
		// An empty string means no error, which is why the check below tests only the length.
		String sError = D2cDelegation.applyDelegation(context.getFirstId(), context.getAdminSession());
		if (sError.length() > 0) {
			D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), sError);
		}
		return result;
	}
}
