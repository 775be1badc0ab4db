package com.emc.common.dctm.objects;

import java.util.List;

/**
 * A content server configuration (BOCS or ACS): its name, the repositories it serves and the
 * network locations near it.
 */
public class BocsConfigInfo {

	private final String configName;
	private final List<String> repositoryNames;
	private final List<String> networkLocations;

	/**
	 * The lists are kept as given, not copied, so later changes to them show through the getters.
	 */
	public BocsConfigInfo(String configName, List<String> repositoryNames, List<String> networkLocations) {
		this.configName = configName;
		this.repositoryNames = repositoryNames;
		this.networkLocations = networkLocations;
	}

	public String getConfigName() {
		return configName;
	}

	public List<String> getRepositoryNames() {
		return repositoryNames;
	}

	public List<String> getNetworkLocations() {
		return networkLocations;
	}
}
