package com.emc.d2.api.config.application;

import java.util.HashMap;
import java.util.Map;

/**
 * An application of a repository as the cache holds it: its name, the value of the URL parameter
 * that chooses it, its labels by language, and whether the login offers it.
 */
public class D2CachedApplication {

	private final String applicationName;
	private final String appParameter;
	private final boolean includedAtLogin;
	private final Map<String, String> labels = new HashMap<String, String>();

	public D2CachedApplication(String applicationName, String appParameter, boolean includedAtLogin) {
		this.applicationName = applicationName;
		this.appParameter = appParameter;
		this.includedAtLogin = includedAtLogin;
	}

	void addLabel(String language, String label) {
		labels.put(language, label);
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getAppParameter() {
		return appParameter;
	}

	public boolean isIncludedAtLogin() {
		return includedAtLogin;
	}

	/** @return the label in a language (the name when it has none in that language). */
	public String getLabel(String language) {
		String result = labels.get(language);
		return result != null ? result : applicationName;
	}
}
