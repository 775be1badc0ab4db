/*
 * Finds every rest-*messages*.properties file under the messages directory on all classpath roots
 * and returns a new D2ResourceBundleMessageSource with one base name per file found. Each file
 * name is cut down to its bundle base name, so the message source resolves locale variants itself.
 */
package com.emc.d2fs.dctm.rest.exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.LinkedMultiValueMap;

public enum ClasspathMessageLoader {

	INSTANCE;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ClasspathMessageLoader.class.getName());

	private static final String MESSAGE_PROPERTIES_CLASSPATH_PATTERN = "classpath*:";

	private static final String MESSAGE_PROPERTIES_DIRECTORY_PATTERN = "com/emc/documentum/rest/messages";

	private static final String MESSAGE_PROPERTIES_FILE_NAME_PATTERN = "/rest-*messages*.properties";

	private static final String DEFAULT_ENCODING = "UTF-8";

	public D2ResourceBundleMessageSource load() throws IOException {
		// All default resources are grouped under the directory path, which becomes the prefix of
		// each base name.
		LinkedMultiValueMap<String, Resource> directoryList = new LinkedMultiValueMap<String, Resource>();
		List<String> messagePropertiesBaseNames = new ArrayList<String>();

		ResourcePatternResolver patternResolver = new PathMatchingResourcePatternResolver();

		String defaultPattern = getDefaultMessagePattern();

		// A failing scan propagates to the caller as an IOException.
		Resource[] defaultResources = patternResolver
				.getResources(defaultPattern);

		for (Resource defaultResource : defaultResources) {
			directoryList.add(MESSAGE_PROPERTIES_DIRECTORY_PATTERN,
					defaultResource);
		}

		String resourceName;
		String messageFileName;
		for (Map.Entry<String, List<Resource>> entry : directoryList.entrySet()) {
			for (Resource resource : entry.getValue()) {
				resourceName = resource.getFilename();

				// The base name ends at the first underscore, where a locale suffix starts, or
				// otherwise before the extension. Both rest-messages_fr.properties and
				// rest-messages.properties become com/emc/documentum/rest/messages/rest-messages,
				// and each file adds its own entry to the list.
				int cutIndex = resourceName.contains("_") ? resourceName
						.indexOf('_') : resourceName.lastIndexOf('.');

				messageFileName = resourceName.substring(0, cutIndex);

				String baseName = String.format("%s/%s", new Object[] {
						entry.getKey(), messageFileName });
				messagePropertiesBaseNames.add(baseName);

				LOGGER.info(String.format("Message resource %s is added.",
						new Object[] { baseName }));
			}
		}

		D2ResourceBundleMessageSource messageSource = new D2ResourceBundleMessageSource();
		messageSource.setBasenames(messagePropertiesBaseNames
				.toArray(new String[0]));
		return messageSource;
	}

	private String getDefaultMessagePattern() {
		String pattern = MESSAGE_PROPERTIES_CLASSPATH_PATTERN
				+ MESSAGE_PROPERTIES_DIRECTORY_PATTERN
				+ MESSAGE_PROPERTIES_FILE_NAME_PATTERN;
		return pattern;
	}

	/**
	 * Builds a pattern of the same shape as the default one, but for another directory.
	 */
	private String getCustomMessagePattern(String extDirectoryPattern) {
		return MESSAGE_PROPERTIES_CLASSPATH_PATTERN + extDirectoryPattern
				+ MESSAGE_PROPERTIES_FILE_NAME_PATTERN;
	}
}
