/*
 * Reads the client configuration once and then serves it. The first getInstance call builds the
 * single manager, and its constructor runs load to parse the class path resource with DOM into an
 * unmodifiable DfsClientConfig. Every later call returns that same instance, so later edits to the
 * resource are not read by this code.
 */
package com.emc.documentum.fs.rt.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the service client configuration read once from the class path resource
 * "dfs-client.xml": the service modules (ModuleInfo elements with the attributes name, protocol,
 * host, port and contextRoot) and the default module's name (DefaultModuleName element). Without
 * that resource the configuration has no module.
 */
public final class DfsClientConfigManager {

	private static final Logger LOG = LoggerFactory.getLogger(DfsClientConfigManager.class);

	private static final String CONFIG_RESOURCE = "dfs-client.xml";

	private static DfsClientConfigManager s_instance;

	private final DfsClientConfig m_config;

	private DfsClientConfigManager() {
		m_config = load();
	}

	/**
	 * Synchronized so that two threads making the first call at the same time still build one
	 * manager and read the resource once.
	 */
	public static synchronized DfsClientConfigManager getInstance() {
		if (s_instance == null) {
			s_instance = new DfsClientConfigManager();
		}
		return s_instance;
	}

	public DfsClientConfig getDfsClientConfig() {
		return m_config;
	}

	private static DfsClientConfig load() {
		List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
		String defaultModuleName = null;
		InputStream stream = DfsClientConfigManager.class.getClassLoader().getResourceAsStream(CONFIG_RESOURCE);
		if (stream != null) {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
				NodeList moduleNodes = doc.getElementsByTagName("ModuleInfo");
				for (int i = 0; i < moduleNodes.getLength(); i++) {
					Element module = (Element) moduleNodes.item(i);
					// An absent attribute reads as the empty string, so a module with no port gets
					// 0. A port such as "8080" becomes 8080, while a non-numeric one throws and
					// ends parsing in the catch below.
					String port = module.getAttribute("port");
					modules.add(new ModuleInfo(module.getAttribute("name"), module.getAttribute("protocol"),
							module.getAttribute("host"), port.isEmpty() ? 0 : Integer.parseInt(port),
							module.getAttribute("contextRoot")));
				}
				NodeList defaultNodes = doc.getElementsByTagName("DefaultModuleName");
				if (defaultNodes.getLength() > 0) {
					// Only the first DefaultModuleName element counts, and its text is trimmed, so
					// " core " gives "core".
					defaultModuleName = defaultNodes.item(0).getTextContent().trim();
				}
				stream.close();
			} catch (Exception e) {
				// A failure is only logged: modules added before it are kept, and the default name
				// stays null unless it was already read.
				LOG.error("Cannot read {}", CONFIG_RESOURCE, e);
			}
		}
		return new DfsClientConfig(modules, defaultModuleName);
	}

	/**
	 * The service modules and the name of the default one.
	 */
	public static final class DfsClientConfig {

		private final List<ModuleInfo> modules;

		private final String defaultModuleName;

		private DfsClientConfig(List<ModuleInfo> modules, String defaultModuleName) {
			// Wrapped so that callers of getModules cannot add or remove modules.
			this.modules = Collections.unmodifiableList(modules);
			this.defaultModuleName = defaultModuleName;
		}

		public List<ModuleInfo> getModules() {
			return modules;
		}

		public String getDefaultModuleName() {
			return defaultModuleName;
		}
	}
}
