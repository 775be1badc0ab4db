/*
 * Immutable record of where one service module is served; every field is final and set only by the
 * constructor. DfsClientConfigManager passes 0 as the port when the configuration leaves it empty.
 */
package com.emc.documentum.fs.rt.impl;

/**
 * Where one service module is served: its name, protocol, host, port and context root.
 */
public class ModuleInfo {

	private final String name;

	private final String protocol;

	private final String host;

	private final int port;

	private final String contextRoot;

	public ModuleInfo(String name, String protocol, String host, int port, String contextRoot) {
		this.name = name;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.contextRoot = contextRoot;
	}

	public String getName() {
		return name;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getContextRoot() {
		return contextRoot;
	}
}
