package com.emc.d2.api.config.modules.checkout;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A checkout configuration: whether the documents it applies to may be checked out, or only
 * after a warning.
 */
public interface ID2CheckoutConfig extends IDfSysObject {

	/**
	 * May documents of this configuration be checked out at all.
	 */
	boolean canCheckout() throws DfException;

	/**
	 * True when checkout goes on only after the warning.
	 */
	boolean isWarning() throws DfException;

	/** @return the message in a language (English when it has none in that language). */
	String getWarningMessage(String language) throws DfException;
}
