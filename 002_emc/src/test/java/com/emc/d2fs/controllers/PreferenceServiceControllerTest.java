/*
 * Posts to the preference routes with CONTEXT, a complete request body that already wraps the
 * context object, and checks substrings of each JSON reply. Routes that need more fields reuse
 * CONTEXT without its last closing brace, then append their own fields and the brace. The column
 * test alone uses another login and chains a read, a save and a second read to see the saved
 * column come back.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The preference routes, through the started web application and the repository of the data file. */
class PreferenceServiceControllerTest {

	/**
	 * Unlike the bare contexts of the other tests, this string is a whole body: an outer object
	 * with one context key.
	 */
	private static final String CONTEXT = "{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}}";

	@Test
	void getPreferenceReadsTheDefaultPreferences() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/preference/getPreference", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"formatDate\":\"yyyy-MM-dd\"")
				&& response.body().contains("\"contentViewMode\":\"list\"")
				&& response.body().contains("\"paginationNumber\":50"), response.body());
		// Checked separately, with its own message, so a missing default column list is told apart
		// from missing scalar preferences.
		assertTrue(response.body().contains("\"colType\":\"default\""), "the lists of the default preferences: " + response.body());
	}

	@Test
	void getLanguageGivesTheLanguageOfThePreferences() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/preference/getLanguage", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":\"en\""), response.body());
	}

	@Test
	void getColumnSrcSettingListsTheAttributesOfTheType() throws Exception {
		// CONTEXT ends in three closing braces (repository, context, outer). Dropping the last one
		// leaves the outer object open, so ,"colType":… lands beside "context", and the appended }
		// closes it again.
		HttpResponse<String> response = WebApp.postJson("/preference/getColumnSrcSetting", CONTEXT.substring(0, CONTEXT.length() - 1)
				+ ",\"colType\":\"doclist\",\"typeName\":\"dm_document\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"value\":\"a_content_type\"") && response.body().contains("\"value\":\"acl_domain\""),
				response.body());
	}

	@Test
	void getColumnTypeSettingListsTheTypesOfTheRepository() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/preference/getColumnTypeSetting", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"key\":\"dm_folder\",\"value\":\"dm_folder\""), response.body());
	}

	@Test
	void getColumnPreferencesReadsWhatSetColumnPreferenceSettingSaved() throws Exception {
		// Deliberately left without the outer object's closing brace; every use appends its own
		// fields and the final brace.
		String context = "{\"context\":{\"login\":\"dmadmin\",\"password\":\"dmadmin\",\"locale\":\"en\","
				+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";
		// This first read's reply is not checked; it only runs before the save.
		WebApp.postJson("/preference/getColumnPreferences", context + ",\"colType\":\"doclist\"}");
		HttpResponse<String> response = WebApp.postJson("/preference/setColumnPreferenceSetting", context
				+ ",\"columnPreference\":{\"colType\":\"doclist\",\"column\":[{\"name\":\"subject\",\"width\":140}]},\"default\":false}");
		// Only the body is checked for the save, not the status.
		assertTrue(response.body().contains("\"result\":true"), response.body());
		response = WebApp.postJson("/preference/getColumnPreferences", context + ",\"colType\":\"doclist\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The saved width must come back, with a label equal to the column name.
		assertTrue(response.body().contains("\"name\":\"subject\",\"label\":\"subject\",\"width\":140"), response.body());
	}

	@Test
	void getFiltersGivesTheVersionFiltersWithTheirLabels() throws Exception {
		String readme = ContentServiceControllerTest.idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/preference/getFilters", CONTEXT.substring(0, CONTEXT.length() - 1)
				+ ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Both the Current and the All filter must come back, each with its label.
		assertTrue(response.body().contains("\"key\":\"Current\",\"value\":\"Current version\"")
				&& response.body().contains("\"key\":\"All\",\"value\":\"All versions\""), response.body());
	}
}
