/*
 * Maps internal message ids, plus the handling controller name and HTTP method, to a REST error
 * code and HTTP status, using JSON mapping files found on the classpath. The single enum instance
 * scans for these files once, when the constant is made, and keeps them in a
 * JsonErrorMappingResource. Each lookup scores every mapping of an id through match and keeps the
 * best one. A lookup that finds no positive score, or that runs after loading failed, returns
 * E_INTERNAL_SERVER_ERROR with status 500.
 */
package com.emc.d2fs.dctm.rest.exception;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.http.HttpStatus;

public enum ClasspathErrorMappingLoader {

	INSTANCE;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ClasspathErrorMappingLoader.class.getName());

	private static final String MESSAGE_PROPERTIES_CLASSPATH_PATTERN = "classpath*:";

	private static final String MESSAGE_PROPERTIES_DIRECTORY_PATTERN = "com/emc/documentum/rest/messages";

	private static final String MESSAGE_PROPERTIES_FILE_NAME_PATTERN = "/rest-*error-mapping.json";

	private static final String REST_EXT_ERROR_CODE_MAPPING_PACKAGES = "rest.ext.error.code.mapping.packages";

	/**
	 * The classpath*: prefix makes Spring's resolver collect matching files from every classpath
	 * root, not only the first one, so several jars can each contribute a mapping file.
	 */
	private static final String DEFAULT_MESSAGE_PATTERN = MESSAGE_PROPERTIES_CLASSPATH_PATTERN
			+ MESSAGE_PROPERTIES_DIRECTORY_PATTERN
			+ MESSAGE_PROPERTIES_FILE_NAME_PATTERN;

	/**
	 * Scores used by match: an equal controller starts at HEAVY_WEIGHT and an ANY controller at
	 * LIGHT_WEIGHT. NOT_MATCH (-1) rules a mapping out, because computeBestMatchingEntry accepts
	 * only scores above 0.
	 */
	private static final int HEAVY_WEIGHT = 2;
	private static final int LIGHT_WEIGHT = 1;
	private static final int NOT_MATCH = -1;

	/**
	 * Null when the classpath scan failed; toRestErrorCode checks this before using it.
	 */
	private JsonErrorMappingResource resource;

	/**
	 * An IOException while scanning is logged and leaves resource null, so later lookups fall
	 * back to E_INTERNAL_SERVER_ERROR.
	 */
	private ClasspathErrorMappingLoader() {

		List<Resource> all = new ArrayList<Resource>();
		ResourcePatternResolver patternResolver = new PathMatchingResourcePatternResolver();

		try {

			loadDefaultResources(all, patternResolver);
			this.resource = new JsonErrorMappingResource(
					all.toArray(new Resource[all.size()]));

		} catch (IOException ex) {
			// LOGGER is not yet set while the enum constant is made
			LoggerFactory.getLogger(ClasspathErrorMappingLoader.class.getName())
					.error("Failed to load error mapping resources", ex);
		}
	}

	private void loadDefaultResources(List<Resource> all,
			ResourcePatternResolver patternResolver) throws IOException {
		Resource[] resources;
		String defaultPattern = DEFAULT_MESSAGE_PATTERN;

		resources = patternResolver.getResources(defaultPattern);
		all.addAll(Arrays.asList(resources));
	}

	public Map.Entry<String, Integer> toRestErrorCode(String messageId,
			String controller, String method) {
		return toRestErrorCode(ImmutableSet.of(messageId), controller, method);
	}

	public Map.Entry<String, Integer> toRestErrorCode(Set<String> messageIds,
			String controller, String method) {
		Map.Entry<String, Integer> bestMatchingEntry = null;

		// Message ids are tried from the last one to the first one
		Object[] ids = messageIds.toArray();
		String messageId;
		// Starting the loop at 0 when resource is null skips it entirely, which gives the
		// fallback. Otherwise ids are walked from last to first, and the first id with any
		// positive-scoring mapping ends the search. For a set [X, Y], Y wins whenever it has a
		// match, even a weaker one than X's.
		for (int i = this.resource == null ? 0 : ids.length; i > 0; i--) {
			messageId = (String) ids[i - 1];
			List<Map> mappingEntries = this.resource
					.getErrorMappings(messageId);
			bestMatchingEntry = computeBestMatchingEntry(messageId,
					mappingEntries, controller, method);
			if (bestMatchingEntry != null) {
				break;
			}
		}
		return bestMatchingEntry == null ? Maps.immutableEntry(
				"E_INTERNAL_SERVER_ERROR",
				Integer.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value()))
				: bestMatchingEntry;
	}

	/**
	 * Returns the entry with the strictly highest positive score, so on a tie the earlier entry in
	 * the list is kept; null means no entry scored above 0. Each entry is read as a map with
	 * controller, method, code and status keys, and status must be an Integer.
	 */
	protected Map.Entry<String, Integer> computeBestMatchingEntry(
			String messageId, List<Map> entries, String requestController,
			String requestMethod) {

		int highest = 0;
		Map.Entry<String, Integer> matched = null;

		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {

			Map entry = (Map) iterator.next();
			String controller = (String) entry.get("controller");
			String method = (String) entry.get("method");

			int score = match(controller, requestController, method,
					requestMethod);

			if (score > highest) {
				highest = score;
				String code = (String) entry.get("code");
				int status = (Integer) entry.get("status");

				LOGGER.trace(String
						.format("Found error mapping for: message-id=%s, controller=%s, method=%s, score=%s",
								messageId, controller, method,
								Integer.valueOf(highest)));

				matched = Maps.immutableEntry(code, Integer.valueOf(status));
			}
		}
		return matched;
	}

	/**
	 * Scores are 4 for an equal controller and method, 3 for an equal controller with method ANY,
	 * 2 for controller ANY with an equal method, and 1 for ANY/ANY. A named method that differs,
	 * or a controller that is neither equal nor ANY, gives -1. The request controller is compared
	 * case-sensitively and the method case-insensitively. Example: a mapping (ANY, POST) for a
	 * request with method post scores 1 + 1 = 2.
	 */
	protected int match(String foundController, String requestController,
			String foundMethod, String requestMethod) {

		int score;
		if (foundController.equals(requestController)) {

			score = HEAVY_WEIGHT;

			if (foundMethod.equalsIgnoreCase(requestMethod)) {
				score += HEAVY_WEIGHT;
			} else if ("ANY".equalsIgnoreCase(foundMethod)) {
				score += 1;
			} else {
				score = NOT_MATCH;
			}
		} else if ("ANY".equalsIgnoreCase(foundController)) {
			score = LIGHT_WEIGHT;

			if (foundMethod.equalsIgnoreCase(requestMethod)) {
				score++;
			} else if ("ANY".equalsIgnoreCase(foundMethod)) {
				score += 0;
			} else {
				score = NOT_MATCH;
			}
		} else {
			score = NOT_MATCH;
		}

		return score;
	}

	@SuppressWarnings("unused")
	private String getCustomMessagePattern(String extDirectoryPattern) {
		return MESSAGE_PROPERTIES_CLASSPATH_PATTERN + extDirectoryPattern
				+ MESSAGE_PROPERTIES_FILE_NAME_PATTERN;
	}
}
