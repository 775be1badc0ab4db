/*
 * Reads the checkout settings of a configuration object and finds the one that applies to a
 * document. findValidConfig gets a configuration name for the document from D2ModuleConfig, loads
 * the object of that name and wraps it as ID2CheckoutConfig. The getters then read optional
 * attributes of that wrapped object.
 */
package com.emc.d2.api.config.modules.checkout;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The checkout configuration (d2_checkout_config): "can_checkout", "warning", and the message in
 * each language ("message_&lt;language&gt;").
 */
public class D2CheckoutConfig extends D2Config implements ID2CheckoutConfig {

	public static final String TYPE_NAME = "d2_checkout_config";

	public D2CheckoutConfig() {
	}

	/** @return the checkout configuration that applies to the document, or null. */
	public static ID2CheckoutConfig findValidConfig(IDfSysObject sysObject) throws DfException {
		String name = D2ModuleConfig.findValidConfigName(sysObject, TYPE_NAME);
		IDfPersistentObject config = getObjectByName(sysObject.getSession(), TYPE_NAME, name);
		// When no object of that name is found, null is returned, so callers must check the
		// result.
		return config == null ? null : asConfig(ID2CheckoutConfig.class, D2CheckoutConfig.class, config);
	}

	public boolean canCheckout() throws DfException {
		return getOptionalBoolean("can_checkout");
	}

	public boolean isWarning() throws DfException {
		return getOptionalBoolean("warning");
	}

	public String getWarningMessage(String language) throws DfException {
		String result = getOptionalString("message_" + language);
		// An empty or null message for the language falls back to message_en; for example "fr"
		// with message_fr empty returns message_en, which may itself be empty.
		return StringUtil.isNullOrEmpty(result) ? getOptionalString("message_en") : result;
	}
}
