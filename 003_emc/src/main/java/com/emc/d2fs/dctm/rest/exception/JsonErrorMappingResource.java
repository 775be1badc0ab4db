/*
 * Loads JSON documents from Spring resources into a list of maps during construction. Lookups then
 * merge the list values stored under one top-level key across all documents. Both accessors return
 * read-only views, and nothing changes root after the constructor.
 */
package com.emc.d2fs.dctm.rest.exception;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * This class is just used to help you analyze the error code and error message
 * in json format.
 *
 *
 */
public class JsonErrorMappingResource {

	private List<Map> root;

	private static final Logger LOGGER = LoggerFactory.getLogger(JsonErrorMappingResource.class.getName());

	public JsonErrorMappingResource(Resource[] resources) {
		try {
			// Resources load in order. An IOException ends the loop, keeps the documents already
			// added and is logged only at debug level, so the object is still built.
			root = new ArrayList<>();
			if (resources != null) {
				for (Resource resource : resources) {
					// A null resource adds a null entry to root.
					root.add(loadResource(resource));
					LOGGER.info(String.format("L_ERROR_MAPPING_RESOURCE_ADDED: %s",
							resource == null ? "null" : resource.getFilename()));
				}
			}
		} catch (IOException ioe) {
			LOGGER.debug("L_ERROR_WHEN_LOADING: {0}", ioe);
		}
	}

	public List<Map> getErrorMappings(String key) {
		List<Map> values = new ArrayList<>();
		for (Map branch : root) {
			// Keys whose value is not a JSON array are skipped; two documents holding arrays of 2
			// and 3 entries under the key return 5 maps, in document order.
			if (branch.containsKey(key) && branch.get(key) instanceof List) {
				values.addAll((List) branch.get(key));
			}
		}
		return Collections.unmodifiableList(values);
	}

	public List<Map> listErrorMappings() {
		return Collections.unmodifiableList(root);
	}

	private Map loadResource(Resource resource) throws IOException {
		if (resource == null) {
			return null;
		}
		JsonFactory factory = new JsonFactory();
		ObjectMapper mapper = new ObjectMapper(factory);

		InputStream is = null;
		try {

			is = resource.getInputStream();
			return mapper.readValue(is, Map.class);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
					LOGGER.error("Exception occurred while closing a resource {0}", ignore);
				}
			}
		}
	}
}
