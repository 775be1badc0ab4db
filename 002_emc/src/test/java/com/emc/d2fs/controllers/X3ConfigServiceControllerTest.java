/*
 * Posts to the /x3config routes with a fixed context and checks each JSON answer against the data
 * file's preferences, download locations, spaces, skins, widgets, query form and content
 * assistance. The post helper places a route's extra fields after CONTEXT, so each caller passes
 * either an empty string or fields that begin with a comma. Most checks are substring matches; two
 * compare the whole body, so a change in field order or an added field breaks them.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The x3config routes, reading jdoe's portal preferences, the workspace, the skin, the widgets and the content assistance of the data file. */
class X3ConfigServiceControllerTest {

	/**
	 * Holds only the context member, without outer braces, so post can append further members
	 * before closing the object.
	 */
	private static final String CONTEXT = "\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/**
	 * For example, fields ,"skinName":"Blue" gives {"context":{...},"skinName":"Blue"}; fields
	 * without a leading comma would produce invalid JSON.
	 */
	private static HttpResponse<String> post(String path, String fields) throws Exception {
		return WebApp.postJson(path, "{" + CONTEXT + fields + "}");
	}

	@Test
	void getLastUsedWorkspaceReadsThePreferences() throws Exception {
		HttpResponse<String> response = post("/x3config/getLastUsedWorkspace", "");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"lastUsedWorkspace\":\"Documents\""), response.body());
	}

	@Test
	void getLastUsedObjectReadsThePreferences() throws Exception {
		HttpResponse<String> response = post("/x3config/getLastUsedObject", "");
		assertEquals(200, response.statusCode(), response.body());
		// The expected id is a literal of the data file, not looked up, so a change in that data
		// breaks this test.
		assertTrue(response.body().contains("\"lastUsedObject\":\"0c00000180000001\""), response.body());
	}

	@Test
	void getPortalRowHeightReadsThePreferences() throws Exception {
		HttpResponse<String> response = post("/x3config/getPortalRowHeight", "");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"portalRowHeight\":\"300\""), response.body());
	}

	@Test
	void getPortalMenuPositionReadsThePreferences() throws Exception {
		HttpResponse<String> response = post("/x3config/getPortalMenuPosition", "");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"portalMenuPosition\":\"left\""), response.body());
	}

	@Test
	void getPortalMenuWidthReadsThePreferences() throws Exception {
		HttpResponse<String> response = post("/x3config/getPortalMenuWidth", "");
		assertEquals(200, response.statusCode(), response.body());
		// The width is matched as a JSON number, while the row height is matched as a quoted
		// string; the quotes are part of each check.
		assertTrue(response.body().contains("\"portalMenuWidth\":220"), response.body());
	}

	@Test
	void getDownloadLocationsGivesTheLocationsOfTheMachine() throws Exception {
		// machineName selects whose locations are read; the backslashes are doubled once by JSON
		// and again by Java, so C:\View appears as four backslashes here.
		HttpResponse<String> response = post("/x3config/getDownloadLocations", ",\"machineName\":\"jdoe-pc\"");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"locationView\":\"C:\\\\View\"")
				&& response.body().contains("\"locationCheckout\":\"C:\\\\Checkout\""), response.body());
	}

	@Test
	void getAvailableSpacesListsTheSpacesOfTheUser() throws Exception {
		HttpResponse<String> response = post("/x3config/getAvailableSpaces", "");
		assertEquals(200, response.statusCode(), response.body());
		// Config name and label must be adjacent and in this order.
		assertTrue(response.body().contains("\"spaceConfigName\":\"Documents\",\"spaceLabel\":\"My documents\""), response.body());
	}

	@Test
	void getDefaultWorkspacesListsTheDefaultSpacesOfThePreferences() throws Exception {
		HttpResponse<String> response = post("/x3config/getDefaultWorkspaces", "");
		assertEquals(200, response.statusCode(), response.body());
		// The two substrings are checked separately, so the default flag may belong to any space
		// in the answer.
		assertTrue(response.body().contains("\"spaceConfigName\":\"Documents\"") && response.body().contains("\"default\":true"),
				response.body());
	}

	@Test
	void getSpaceGivesTheSpaceWithItsXml() throws Exception {
		HttpResponse<String> response = post("/x3config/getSpace", ",\"config\":\"Documents\",\"getThumbnail\":false");
		assertEquals(200, response.statusCode(), response.body());
		// The space XML travels as a JSON string, so its quotes arrive as backslash-quote, written
		// with three backslashes in Java.
		assertTrue(response.body().contains("<space label=\\\"My documents\\\" locked=\\\"false\\\"/>")
				&& response.body().contains("\"spaceConfigName\":\"Documents\""), response.body());
	}

	@Test
	void fetchSpaceXmlContentGivesTheXmlOfTheSpace() throws Exception {
		HttpResponse<String> response = post("/x3config/fetchSpaceXmlContent", ",\"spaceName\":\"Documents\"");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("config=\\\"Documents\\\" default=\\\"true\\\""), response.body());
	}

	@Test
	void getUserLastSpacesGivesTheDefaultSpaces() throws Exception {
		HttpResponse<String> response = post("/x3config/getUserLastSpaces", "");
		assertEquals(200, response.statusCode(), response.body());
		// spaceXmlContent is an array of strings whose first element must start with a spaces
		// element.
		assertTrue(response.body().contains("\"spaceXmlContent\":[\"<spaces") && response.body().contains("config=\\\"Documents\\\""),
				response.body());
	}

	@Test
	void getAvailableSkinsListsTheSkinsOfTheUser() throws Exception {
		HttpResponse<String> response = post("/x3config/getAvailableSkins", "");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"skinName\":\"Blue\",\"skinLabel\":\"Blue skin\",\"skinHeaderColor\":\"#1f4e79\""),
				response.body());
	}

	@Test
	void getSkinGivesTheSkinOfTheName() throws Exception {
		HttpResponse<String> response = post("/x3config/getSkin", ",\"skinName\":\"Blue\"");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"x3_skin\":{") && response.body().contains("\"skinLabel\":\"Blue skin\""), response.body());
	}

	@Test
	void getSkinOfAnUnknownNameGivesTheDefaultSkin() throws Exception {
		// An unknown skin name is not an error: the answer is still 200 and holds the skin
		// labelled default.
		HttpResponse<String> response = post("/x3config/getSkin", ",\"skinName\":\"NoSuchSkin\"");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"skinLabel\":\"default\""), response.body());
	}

	@Test
	void getDefaultOfflineSkinGivesTheDefaultSkinOfTheSwitch() throws Exception {
		// Sent as an empty object with no context, yet the route must still answer 200.
		HttpResponse<String> response = WebApp.postJson("/x3config/getDefaultOfflineSkin", "{}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"skinName\":\"Blue\",\"skinLabel\":\"Blue skin\""), response.body());
	}

	@Test
	void getAvailableWidgetsListsTheWidgetsOfTheUser() throws Exception {
		HttpResponse<String> response = post("/x3config/getAvailableWidgets", "");
		assertEquals(200, response.statusCode(), response.body());
		// Both widgets are matched with id, type and label in this order; Doclist's id differs
		// from its type, SearchWidget's equals it.
		assertTrue(response.body().contains("\"widgetId\":\"Doclist\",\"widgetType\":\"DoclistWidget\",\"widgetLabel\":\"Documents\"")
				&& response.body().contains("\"widgetId\":\"SearchWidget\",\"widgetType\":\"SearchWidget\",\"widgetLabel\":\"Search\""),
				response.body());
	}

	@Test
	void getQueryFormIdFromWidgetGivesTheQueryFormOfTheWidget() throws Exception {
		// The query form id is found by DQL on its name, then the whole body must equal a single
		// queryFormId member.
		String form = idOf("select r_object_id from d2_queryform_config where object_name = 'Simple search'");
		HttpResponse<String> response = post("/x3config/getQueryFormIdFromWidget", ",\"widgetName\":\"SearchWidget\"");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("{\"queryFormId\":\"" + form + "\"}", response.body());
	}

	@Test
	void getContentAssistOptionsGivesTheAssistanceOfTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = post("/x3config/getContentAssistOptions", ",\"id\":\"" + readme + "\"");
		assertEquals(200, response.statusCode(), response.body());
		// The whole body is compared, so the order of the five flags and the false recent flag
		// must match exactly.
		assertEquals("{\"x3_content_assist\":{\"label\":\"Find a document\",\"browse\":true,\"search\":true,\"recent\":false,\"favorite\":true}}",
				response.body());
	}
}
