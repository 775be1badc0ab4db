package com.emc.d2.api.vd;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * What is needed to cancel the checkout of a virtual document and its components.
 */
public interface ID2cCancelCheckout
{
	/** Records, in the session, the components checked out with the virtual document. */
	public void update(IDfSession session) throws DfException;

	/** Drops what was recorded for the virtual document. */
	public void destroy() throws DfException;
}
