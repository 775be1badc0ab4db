/*
 * Exercises the creation routes of the running web application, reusing the login context and the
 * idOf lookup of the content tests. Most requests send an attribute array of name and value pairs,
 * and the tests check fragments of the JSON reply. The creation tests then list the cabinet
 * through the content route to see the new object. The document test chains createProperties,
 * setTemplate and getContent, and each step uses the id or state produced by the one before, so
 * their order matters.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The creation routes, through the started web application and the repository of the data file. */
class CreationServiceControllerTest {

	@Test
	void isAFolderOrACabinetAnswersTrueForAFolderType() throws Exception {
		// The type to test is sent as the r_object_type attribute of the request rather than as
		// the id of an existing object.
		HttpResponse<String> response = WebApp.postJson("/create/isAFolderOrACabinet", "{\"context\":" + CONTEXT
				+ ",\"attribute\":[{\"name\":\"r_object_type\",\"type\":\"2\",\"value\":\"dm_folder\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"aFolderOrACabinet\":true"), response.body());
	}

	@Test
	void isNoCreationProfileAnswersFalseWithTheProfileOfTheData() throws Exception {
		// An empty attribute array is enough here, so the answer comes from the profile data
		// alone.
		HttpResponse<String> response = WebApp.postJson("/create/isNoCreationProfile", "{\"context\":" + CONTEXT + ",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"noCreationProfile\":false"), response.body());
	}

	@Test
	void isNoContentAuthorizedWithoutARepositoryFailsInsteadOfAnsweringFalse() throws Exception {
		// The context has no repository member, and the route must fail with status 500.
		HttpResponse<String> response = WebApp.postJson("/create/isNoContentAuthorized",
				"{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\"}}");
		assertEquals(500, response.statusCode(), response.body());
	}

	@Test
	void getTemplatesListsTheTemplates() throws Exception {
		String cabinet = idOf("select r_object_id from dm_cabinet where object_name = 'CheckoutTests'");
		HttpResponse<String> response = WebApp.postJson("/create/getTemplates", "{\"context\":" + CONTEXT + ",\"id\":\"" + cabinet + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Only the presence of the template array is checked, so it may be empty for this cabinet.
		assertTrue(response.body().contains("\"template\":["), response.body());
	}

	@Test
	void createPropertiesCreatesAFolderThatBrowsingShows() throws Exception {
		String cabinet = idOf("select r_object_id from dm_cabinet where object_name = 'RuntimeTests'");
		// contentId carries the cabinet in which the new folder is created.
		HttpResponse<String> response = WebApp.postJson("/create/createProperties", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"r_object_type\",\"value\":\"dm_folder\"},{\"name\":\"object_name\",\"value\":\"Created folder\"},"
				+ "{\"name\":\"contentId\",\"value\":\"" + cabinet + "\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The new folder is found by name, and idOf takes the first match, so another folder with
		// that name listed first would be used instead.
		String folder = idOf("select r_object_id from dm_folder where object_name = 'Created folder'");
		HttpResponse<String> content = WebApp.postJson("/content/getContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + cabinet + "\",\"contentTypeName\":\"Folder\"}");
		assertTrue(content.body().contains("\"id\":\"" + folder + "\",\"type\":\"dm_folder\""), content.body());
	}

	/** A new document takes its name from the property page's list, then setTemplate gives it the template's content and files it where it is created. */
	@Test
	void createPropertiesThenSetTemplateFileANewDocumentThatBrowsingShows() throws Exception {
		String cabinet = idOf("select r_object_id from dm_cabinet where object_name = 'RuntimeTests'");
		// The list attribute names the property taken from the page for the new document, here its
		// object_name.
		HttpResponse<String> response = WebApp.postJson("/create/createProperties", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"r_object_type\",\"value\":\"dm_document\"},{\"name\":\"object_name\",\"value\":\"created.txt\"},"
				+ "{\"name\":\"list\",\"value\":\"object_name\"},"
				+ "{\"name\":\"contentId\",\"value\":\"" + cabinet + "\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The owner filter narrows the lookup to a created.txt owned by John Doe.
		String document = idOf("select r_object_id from dm_document where object_name = 'created.txt' and owner_name = 'John Doe'");
		// The reply embeds markup as an escaped string inside the JSON, so the raw body holds
		// new_id=\"...\" with the backslashes kept.
		assertTrue(response.body().contains("new_id=\\\"" + document + "\\\""), response.body());
		// setTemplate needs the id from the creation step, and contentId repeats the cabinet so
		// the document is filed there.
		HttpResponse<String> template = WebApp.postJson("/create/setTemplate", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"id\",\"value\":\"" + document + "\"},{\"name\":\"template\",\"value\":\"Letter\"},"
				+ "{\"name\":\"contentId\",\"value\":\"" + cabinet + "\"}]}");
		assertEquals(200, template.statusCode(), template.body());
		// The same escaping applies: the raw body must hold hascontent=\"true\".
		assertTrue(template.body().contains("hascontent=\\\"true\\\""), template.body());
		HttpResponse<String> content = WebApp.postJson("/content/getContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + cabinet + "\",\"contentTypeName\":\"Folder\"}");
		assertTrue(content.body().contains("\"id\":\"" + document + "\",\"type\":\"dm_document\""), content.body());
	}

	@Test
	void maxUiSizeAnswersTheDialogSizeOfTheProfilesPropertyPage() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		// inheritedId points at Projects, and the dialog size is read from the property page of
		// the profile that applies there in create mode.
		HttpResponse<String> response = WebApp.postJson("/create/maxUiSize", "{\"context\":" + CONTEXT
				+ ",\"mode\":\"create\",\"inheritedId\":\"" + projects + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("{\"width\":640,\"height\":480}"), response.body());
	}

	@Test
	void getTemplatesListsTheTemplatesOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/create/getTemplates", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"label\":\"Letter\",\"title\":\"A letter\"")
				&& response.body().contains("\"label\":\"Memo\",\"title\":\"A memo\""), response.body());
	}

	@Test
	void getImportStructureConfigsListsTheStructuresOfTheUser() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.postJson("/create/getImportStructureConfigs", "{\"context\":" + CONTEXT
				+ ",\"attribute\":[{\"name\":\"contentId\",\"type\":\"2\",\"value\":\"" + projects + "\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The whole structure entry is compared as one exact fragment, including its field order
		// and the empty creation profile.
		assertTrue(response.body().contains("{\"configName\":\"Folder structure\",\"label\":\"Folder structure\",\"creationProfile\":\"\","
				+ "\"rootFolderType\":\"dm_folder\",\"convertVd\":false}"), response.body());
	}

	@Test
	void applyVdTemplateOfAnUnknownTemplateAnswersNotFound() throws Exception {
		String partA = idOf("select r_object_id from dm_document where object_name = 'part-a.txt'");
		String vd = idOf("select r_object_id from dm_document where object_name = 'vd-get.txt'");
		HttpResponse<String> response = WebApp.postJson("/create/applyVdTemplate", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"id\",\"value\":\"" + partA + "\"},{\"name\":\"inheritedId\",\"value\":\"" + vd + "\"},"
				+ "{\"name\":\"vdtemplate\",\"value\":\"No such VD template\"}]}");
		// Only the error message is checked, not the status code.
		assertTrue(response.body().contains("Object of type d2_vd_template_config not found: No such VD template"), response.body());
	}
}
