/*
 * Checks both directions of the mapper: a response is written to JSON and read back as a tree to
 * inspect its names, and a request is read from hand-written JSON.
 */
package com.emc.d2fs.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.models.x3_skin.X3Skin;
import com.emc.d2fs.services.preference_service.SetColumnSelectSettingRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableSkinsResponse;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * The REST controllers read and write the message types through this mapper (rest-servlet.xml):
 * the JSON names must be the JAXB names that the clients use, as in the SOAP messages.
 */
class JaxbJacksonObjectMapperTest {

	/**
	 * JUnit creates a new test instance for each test method by default, so each test gets its own
	 * mapper.
	 */
	private final JaxbJacksonObjectMapper mapper = new JaxbJacksonObjectMapper();

	@Test
	void responseIsWrittenByItsJaxbNames() throws Exception {
		GetAvailableSkinsResponse response = new GetAvailableSkinsResponse();
		X3Skin skin = new X3Skin();
		skin.setSkinName("blue");
		response.getX3Skin().add(skin);

		// Reading the written string back as a tree lets the test check property names, not just
		// values.
		JsonNode json = mapper.readTree(mapper.writeValueAsString(response));
		// The Java property name x3Skin must not appear; the message shows the whole JSON when it
		// does.
		assertFalse(json.has("x3Skin"), json.toString());
		// path, unlike get, gives a missing node instead of null; asText then yields empty text,
		// so a wrong name fails this assertEquals rather than throwing.
		assertEquals("blue", json.path("x3_skin").path(0).path("skinName").asText(), json.toString());
	}

	@Test
	void requestIsReadByItsJaxbNames() throws Exception {
		// The JSON uses the names default and option while the accessors are isDefault and
		// getOptions, so the values land only if the mapper maps those names.
		SetColumnSelectSettingRequest request = mapper.readValue(
				"{\"colType\":\"list\",\"default\":true,\"option\":[{\"key\":\"object_name\",\"selected\":true}]}",
				SetColumnSelectSettingRequest.class);
		assertTrue(request.isDefault());
		assertEquals("object_name", request.getOptions().get(0).getKey());
		assertTrue(request.getOptions().get(0).isSelected());
	}
}
