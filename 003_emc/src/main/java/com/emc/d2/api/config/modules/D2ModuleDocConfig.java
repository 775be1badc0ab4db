package com.emc.d2.api.config.modules;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The configuration matrix for documents (see {@link D2ModuleConfig}).
 */
public final class D2ModuleDocConfig {

	/**
	 * Only static helpers; no instance is ever made.
	 */
	private D2ModuleDocConfig() {
	}

	/** @return the names of the configurations of that type that apply to the document, in their order. */
	public static List<String> findValidConfigNames(IDfSysObject sysObject, String configType) throws DfException {
		// Delegates to the general lookup; the order of the list is the order D2ModuleConfig
		// gives.
		return D2ModuleConfig.findValidConfigNames(sysObject, configType);
	}
}
