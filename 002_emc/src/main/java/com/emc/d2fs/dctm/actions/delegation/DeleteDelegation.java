/*
 * Deletes a delegation object, but only after the request is confirmed; otherwise
 * throwD2ConfirmException is called with the "deleteDelegationConfirm" key. The object is loaded
 * from the context's first id through the admin session. If it is found, its delegated task is
 * undone and the object is destroyed. Any error text from the undo is reported after the destroy.
 */
package com.emc.d2fs.dctm.actions.delegation;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2cDelegation;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * D2 Action class to delete a delegation object.
 */
public final class DeleteDelegation implements ID2Action {

	private static final Logger LOG = LoggerFactory.getLogger(DeleteDelegation.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public XmlNode executeAction(final D2fsContext context) throws Exception {

		XmlNode result = XmlFactory.getRootSuccess();
		if (!context.isConfirmed()) {
			D2fsExceptionManager.throwD2ConfirmException(context, "deleteDelegationConfirm", null);
		}

		ID2cDelegation delegation = (ID2cDelegation) context.getAdminSession().getObject(context.getFirstId());
		if (delegation != null) {
			String sError = D2cDelegation.undoDelegateTask(context.getFirstId(), context.getAdminSession());
			LOG.debug("Delete delegating task {}", delegation.getObjectId());
			// The destroy runs before the error check, so the object is removed even when
			// undoDelegateTask returns an error message.
			delegation.destroy();
			if (sError.length() > 0) {
				D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), sError);
			}
		}
		return result;
	}
}
