package com.emc.common.java.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * The core services of the application: the secure properties (credentials that the application
 * uses on its own: start-up sessions, trusted logins, external services), read from the
 * properties file "d2fs-secure.properties" of the class path.
 */
public final class D2CoreBofServicesUtil {

	public static final String SECURE_PROPERTIES = "d2fs-secure.properties";

	/** Keys of the trusted login of a repository: TRUST_USERNAME + repository, TRUST_PASSWORD + repository. */
	public static final String TRUST_USERNAME = "trust.username.";
	public static final String TRUST_PASSWORD = "trust.password.";

	private D2CoreBofServicesUtil() {
	}

	/** @return the secure properties (empty when the file is missing). */
	public static Map<String, String> getSecureProperties() throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader == null) {
			classLoader = D2CoreBofServicesUtil.class.getClassLoader();
		}
		// The file is read again on every call. try-with-resources skips close on a null stream,
		// so a missing file gives an empty map.
		try (InputStream in = classLoader.getResourceAsStream(SECURE_PROPERTIES)) {
			if (in != null) {
				Properties properties = new Properties();
				properties.load(in);
				for (String name : properties.stringPropertyNames()) {
					result.put(name, properties.getProperty(name));
				}
			}
		}
		return result;
	}

	/** @return the trusted login of a repository, or null when the secure properties have none. */
	public static IDfLoginInfo getTrustCredential(String repositoryName) {
		try {
			Map<String, String> properties = getSecureProperties();
			// For repository "repo1" the key is "trust.username.repo1".
			String user = properties.get(TRUST_USERNAME + repositoryName);
			if (user == null) {
				return null;
			}
			// The password is null when only the user name is set.
			return new DfLoginInfo(user, properties.get(TRUST_PASSWORD + repositoryName));
		} catch (IOException e) {
			// A read failure is treated the same as having no credential.
			return null;
		}
	}
}
