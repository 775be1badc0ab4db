package com.emc.d2.api.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Pending cancel of the checkout of the components of a virtual document (d2c_cancel_checkout).
 */
public interface ID2cCancelCheckout extends IDfPersistentObject
{
	/** Cancels the checkout of the components in the session. */
	public void update(IDfSession session) throws DfException;
}
