/*
 * Exercises the content routes of the running web application by posting JSON bodies through
 * WebApp.postJson, with the same login context for user jdoe on repository d2repo. Most tests
 * first look up object ids with idOf, which itself goes through the DQL content route, and then
 * check that a folder, node or query listing holds an item whose id and type sit side by side. The
 * checks read the raw JSON text with contains and regular expressions, so they depend on the order
 * in which the response writes its fields.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The content routes, through the started web application and the repository of the data file. */
public class ContentServiceControllerTest {

	/**
	 * Shared with the creation tests; it is inlined as the context member of most request bodies,
	 * or posted alone as the whole body of the id-in-path route.
	 */
	static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/** The start of the first item of a list, past the values of its columns. */
	static final String FIRST_ITEM = "\"item\":\\[\\{(?:\"attribute\":\\[(?:\\{[^{}]*\\},?)*\\],)?[^{]*?";

	/** The id of the first object that the query finds, read through the DQL content route. */
	public static String idOf(String dql) throws Exception {
		// The query is spliced into the JSON unescaped, so it must hold no double quotes or
		// backslashes, which is why the tests use single-quoted DQL literals.
		HttpResponse<String> response = WebApp.postJson("/content/getDQLContent",
				"{\"context\":" + CONTEXT + ",\"dql\":\"" + dql + "\"}");
		// The id must be 16 lowercase hex digits right after the start of the first item; because
		// FIRST_ITEM skips the attribute array, an id among the column values is not taken.
		Matcher id = Pattern.compile(FIRST_ITEM + "\"id\":\"([0-9a-f]{16})\"").matcher(response.body());
		// A failure here reports the response body, so an empty result or an error reply shows up
		// at once instead of as a later null id.
		assertTrue(id.find(), response.body());
		return id.group(1);
	}

	@Test
	void getDQLContentListsTheObjectsOfTheQuery() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT
				+ ",\"dql\":\"select r_object_id from dm_document where object_name = 'readme.txt'\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The pattern is tied to the first item, so readme.txt must be listed first, with an id
		// starting with 09 and its type written right after the id.
		assertTrue(response.body().matches("(?s).*" + FIRST_ITEM + "\"id\":\"09[0-9a-f]{14}\",\"type\":\"dm_document\".*"), response.body());
	}

	@Test
	void getContentListsTheDocumentsOfAFolder() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/content/getContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + projects + "\",\"contentTypeName\":\"Folder\"}");
		assertEquals(200, response.statusCode(), response.body());
		// This checks only that the list is not empty and that readme.txt appears somewhere in it.
		assertTrue(response.body().contains("\"item\":[{") && response.body().contains("\"id\":\"" + readme + "\",\"type\":\"dm_document\""), response.body());
	}

	@Test
	void getContentByIdListsTheDocumentsOfAFolder() throws Exception {
		String reports = idOf("select r_object_id from dm_folder where object_name = 'Reports'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// This route takes the folder id and the flag in the path, so the body is the bare context
		// instead of a wrapper object.
		HttpResponse<String> response = WebApp.postJson("/content/Folder/" + reports + "/list/false", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + summary + "\",\"type\":\"dm_document\""), response.body());
	}

	@Test
	void getFacetContentListsTheDocumentsOfAFolder() throws Exception {
		String reports = idOf("select r_object_id from dm_folder where object_name = 'Reports'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		HttpResponse<String> response = WebApp.postJson("/content/getFacetContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + reports + "\",\"contentTypeName\":\"Folder\",\"viewMode\":\"list\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + summary + "\",\"type\":\"dm_document\""), response.body());
	}

	@Test
	void getFilteredContentKeepsTheMatchingDocuments() throws Exception {
		String folder = idOf("select r_object_id from dm_folder where object_name = 'ContentTests'");
		String kept = idOf("select r_object_id from dm_document where object_name = 'soap-link-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/content/getFilteredContent", "{\"context\":" + CONTEXT + ",\"id\":\"" + folder
				+ "\",\"contentTypeName\":\"Folder\",\"viewMode\":\"list\",\"filter\":\"soap\",\"filterPropName\":\"object_name\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + kept + "\",\"type\":\"dm_document\""), response.body());
		// Splitting on the type marker gives two pieces when it occurs exactly once, so exactly
		// one document of the folder must pass the "soap" filter on object_name.
		assertTrue(response.body().split("\"type\":\"dm_document\"").length == 2, response.body());
	}

	@Test
	void getFilteredContentKeepsTheMatchingDelegations() throws Exception {
		String kept = idOf("select r_object_id from d2c_delegation where title = 'Delegation tests'");
		HttpResponse<String> response = WebApp.postJson("/content/getFilteredContent", "{\"context\":" + CONTEXT
				+ ",\"id\":\"node_delegations\",\"contentTypeName\":\"NodeDelegations\",\"viewMode\":\"list\",\"filter\":\"deleg\",\"filterPropName\":\"title\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + kept + "\",\"type\":\"d2c_delegation\""), response.body());
		// The same count check for delegations: exactly one d2c_delegation must match "deleg" in
		// its title, and here the id names the delegations node rather than an object.
		assertEquals(2, response.body().split("\"type\":\"d2c_delegation\"").length, response.body());
	}

	@Test
	void getDoclistFilterOptionsListsTheFilterProperties() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/content/getDoclistFilterOptions", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("{\"key\":\"object_name\",\"value\":\"object_name\""), response.body());
	}

	@Test
	void getMultiContentGivesTheContentOfEachContext() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/content/getMultiContent",
				"{\"contexts\":[" + CONTEXT + "],\"contentTypeName\":\"Root\",\"viewMode\":\"list\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Here the whole body must match from its start: a docItems list whose first entry carries
		// the d2repo repository and, for the Root type, an item for the repository itself.
		assertTrue(response.body().matches("(?s)\\{\"docItems\":\\[\\{\"repository\":\\{[^}]*\"repositoryName\":\"d2repo\".*\"item\":\\[\\{[^{]*\"id\":\"d2repo\",\"type\":\"Repository\".*"), response.body());
	}

	@Test
	void getTasksSearchContentSearchesTheInbox() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/content/getTasksSearchContent", "{\"context\":" + CONTEXT + ",\"searchTerm\":\"readme\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"type\":\"node_inbox_tasks\""), response.body());
	}

	@Test
	void getAllowedFilesGivesTheEndingsAndSizeOfTheOptions() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/content/getAllowedFiles", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		// The endings and their order, both flags, and the size limit of 104857600 bytes (100 ×
		// 1024 × 1024) are compared as one exact fragment.
		assertTrue(response.body().contains("\"file_endings\":[\"txt\",\"pdf\",\"csv\",\"xml\",\"xls\",\"xlsx\",\"doc\",\"docx\"],"
				+ "\"is_whitelist\":true,\"allow_no_extension\":false,\"max_uploadfile_size\":104857600"), response.body());
	}

	@Test
	void getContentOfTheInboxListsTheTasksOfTheUser() throws Exception {
		// A workflow is launched through the workflow tests' helpers first, so the inbox holds a
		// Review task whose id is then expected as the stamp value of a listed item.
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST inbox"), "Review");
		HttpResponse<String> response = WebApp.postJson("/content/getContent", "{\"context\":" + CONTEXT + ",\"contentTypeName\":\"node_inbox_tasks\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"value\":\"" + task + "\",\"name\":\"stamp\""), response.body());
	}

	@Test
	void getDQLContentFromConfigNameListsTheDocumentsOfTheWidgetQuery() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		HttpResponse<String> response = WebApp.postJson("/content/getDQLContentFromConfigName",
				"{\"context\":" + CONTEXT + ",\"configName\":\"Doclist\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + readme + "\",\"type\":\"dm_document\"")
				&& response.body().contains("\"id\":\"" + summary + "\",\"type\":\"dm_document\""), response.body());
	}

	@Test
	void getContentOfTheAdministrationAndPublicSearchNodesListsTheirObjects() throws Exception {
		// Each pair holds a node type and the id of an object it must list; all ids are looked up
		// before any request, so a missing object fails inside idOf.
		String[][] nodes = { { "node_admin_users", idOf("select r_object_id from dm_user where user_name = 'John Doe'") },
				{ "node_admin_dictionaries", idOf("select r_object_id from d2_dictionary where object_name = 'Countries'") },
				{ "node_admin_taxonomies", idOf("select r_object_id from d2_taxonomy where object_name = 'Places'") },
				{ "node_saved_public_searches", idOf("select r_object_id from d2_queryform_config where object_name = 'Document form'") } };
		for (String[] node : nodes) {
			HttpResponse<String> response = WebApp.postJson("/content/getContent", "{\"context\":" + CONTEXT
					+ ",\"id\":\"0000000000000000\",\"contentTypeName\":\"" + node[0] + "\"}");
			assertEquals(200, response.statusCode(), node[0] + ": " + response.body());
			// The node name prefixes each failure message, so the failing node can be seen.
			assertTrue(response.body().contains("\"id\":\"" + node[1] + "\""), node[0] + ": " + response.body());
		}
	}
}
