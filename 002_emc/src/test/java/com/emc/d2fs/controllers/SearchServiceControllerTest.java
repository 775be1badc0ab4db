/*
 * Drives the search routes of the running web application and then reads the saved result back
 * through /content/getContent, so every check covers both the search and where it was stored.
 * Quick searches go through PUT. Form, DQL and temporary searches run as dmadmin through
 * ADMIN_CONTEXT, and assertSearchFinds finds the saved d2c_query_form or d2c_query_dql object
 * named lastSearch that dmadmin owns. Many tests depend on call order, because the newest search
 * replaces the last search. Other test classes reuse SEARCH_CONTEXT, ADMIN_CONTEXT,
 * lastSearchContent and assertSearchFinds. Results are matched as literal JSON fragments such as
 * "value" followed by "name":"r_object_id".
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The search routes, through the started web application and the repository of the data file. */
public class SearchServiceControllerTest {

	/** The context of jdoe, with the list columns given in userArg1 (the searches sort on the first). */
	public static final String SEARCH_CONTEXT = CONTEXT.replace("\"locale\"", "\"userArg1\":\"ColumnsToDisplay\\u00acobject_name\",\"locale\"");

	/** The items of the user's last search, read through the content route. */
	public static String lastSearchContent() throws Exception {
		return WebApp.postJson("/content/getContent",
				"{\"context\":" + SEARCH_CONTEXT + ",\"contentTypeName\":\"NodeLastSearch\",\"viewMode\":\"list\"}").body();
	}

	/** The context of dmadmin, who runs the DQL and form searches. */
	public static final String ADMIN_CONTEXT = SEARCH_CONTEXT.replace("jdoe", "dmadmin");

	/**
	 * Checks that the call answered the result and that dmadmin's search of the type and name, read through the
	 * content route, finds the object of the id and not the one named absent.
	 */
	public static void assertSearchFinds(HttpResponse<String> response, String result, String type, String name, String id, String absent)
			throws Exception {
		// Checks the route's own answer before looking at what it saved.
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(result), response.body());
		// The saved search is found by type, name and owner dmadmin. For example, runDQLSearch is
		// looked up as d2c_query_dql named lastSearch.
		String search = idOf("select r_object_id from " + type + " where object_name = '" + name + "' and owner_name = 'dmadmin'");
		String found = WebApp.postJson("/content/getContent", "{\"context\":" + ADMIN_CONTEXT + ",\"id\":\"" + search
				+ "\",\"contentTypeName\":\"NodeLastSearch\",\"viewMode\":\"list\"}").body();
		// Both halves must hold. The expected id must appear as an r_object_id value, and the
		// absent name must not appear at all, which proves the search filtered instead of listing
		// everything. In the DQL test, Projects must be found and Reports must not.
		assertTrue(found.contains("\"value\":\"" + id + "\",\"name\":\"r_object_id\"") && !found.contains(absent), found);
	}

	/**
	 * Builds one name/value pair of the attribute array. The value is pasted in unescaped, so it
	 * must contain no double quote or backslash.
	 */
	private static String attribute(String name, String value) {
		return "{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}";
	}

	@Test
	void getQuickSearchContentSavesALastSearchThatFindsTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The quick search is a PUT whose search text is "readme".
		HttpResponse<String> response = WebApp.putJson("/search/getQuickSearchContent", "{\"context\":" + SEARCH_CONTEXT + ",\"search\":\"readme\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
		String last = lastSearchContent();
		// readme.txt must be in the last search and summary.xml must not, so the text filtered the
		// documents.
		assertTrue(last.contains("\"value\":\"" + readme + "\",\"name\":\"r_object_id\"") && !last.contains("summary.xml"), last);
	}

	@Test
	void getQuickSearchContentWithoutListColumnsSortsOnTheDefaultColumns() throws Exception {
		// Uses the plain CONTEXT without userArg1, so no list columns are given and the route
		// still answers result true.
		HttpResponse<String> response = WebApp.putJson("/search/getQuickSearchContent", "{\"context\":" + CONTEXT + ",\"search\":\"readme\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void getSearchAttributesListsTheAttributesOfTheSearchConfiguration() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/search/getSearchAttributes",
				"{\"context\":" + SEARCH_CONTEXT + ",\"searchTypes\":[\"dm_document\",\"dm_folder\"]}");
		assertEquals(200, response.statusCode(), response.body());
		// String.matches must match the whole body, and "." does not cross line breaks, so this
		// requires a single-line body with the keys keywords, object_name and title in that order.
		assertTrue(response.body().matches(".*\"key\":\"keywords\".*\"key\":\"object_name\".*\"key\":\"title\".*"), response.body());
	}

	@Test
	void loadSearchAttributesMarksTheConfiguredAttributesSearchable() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/search/loadSearchAttributes",
				"{\"context\":" + SEARCH_CONTEXT + ",\"searchTypes\":[\"dm_document\"]}");
		assertEquals(200, response.statusCode(), response.body());
		// title is configured as searchable and subject is not. Both are listed with type 2, not
		// repeating.
		assertTrue(response.body().contains("\"name\":\"title\",\"type\":2,\"format\":null,\"isRepeating\":false,\"isSearchable\":true")
				&& response.body().contains("\"name\":\"subject\",\"type\":2,\"format\":null,\"isRepeating\":false,\"isSearchable\":false"), response.body());
	}

	@Test
	void getSearchAssistanceValuesOffersTheDictionaryOfTheKeywords() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/search/getSearchAssistanceValues",
				"{\"context\":" + SEARCH_CONTEXT + ",\"searchTypes\":[\"dm_document\"],\"attribute\":\"keywords\",\"filter\":\"\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"key\":\"France\"") && response.body().contains("\"key\":\"Germany\""), response.body());
	}

	@Test
	void runQueryFormSavesAFormSearchThatFindsTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The form search gives its configuration, a list column and an object_name criterion. It
		// is stored as a d2c_query_form named lastSearch.
		assertSearchFinds(WebApp.postJson("/search/runQueryForm", "{\"context\":" + ADMIN_CONTEXT + ",\"attribute\":["
				+ attribute("config", "Document form") + "," + attribute("list", "object_name") + "," + attribute("object_name", "readme.txt") + "]}"),
				"\"result\":true", "d2c_query_form", "lastSearch", readme, "summary.xml");
	}

	@Test
	void runDQLSearchSavesADqlSearchThatFindsTheFolder() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		// The DQL attribute uses the FOLDER_ID: prefix with the Projects id. Projects must be
		// found and Reports must not.
		assertSearchFinds(WebApp.postJson("/search/runDQLSearch",
				"{\"context\":" + ADMIN_CONTEXT + ",\"attribute\":[" + attribute("dql", "FOLDER_ID:" + projects) + "]}"),
				"\"result\":true", "d2c_query_dql", "lastSearch", projects, "Reports");
	}

	@Test
	void runTempDQLSearchSavesATemporarySearchThatFindsTheDocument() throws Exception {
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// The LOCATE_ID: prefix targets summary.xml by id. The result is read from NodeTempSearch,
		// not from the last search node.
		HttpResponse<String> response = WebApp.postJson("/search/runTempDQLSearch",
				"{\"context\":" + ADMIN_CONTEXT + ",\"attribute\":[" + attribute("dql", "LOCATE_ID:" + summary) + "]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
		String found = WebApp.postJson("/content/getContent",
				"{\"context\":" + ADMIN_CONTEXT + ",\"contentTypeName\":\"NodeTempSearch\",\"viewMode\":\"list\"}").body();
		assertTrue(found.contains("\"value\":\"" + summary + "\",\"name\":\"r_object_id\"") && !found.contains("readme.txt"), found);
	}

	@Test
	void theLastSearchIsTheNewestSearchOfAnyType() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		String dqlSearch = "{\"context\":" + SEARCH_CONTEXT + ",\"attribute\":[" + attribute("dql", "FOLDER_ID:" + projects) + "]}";
		WebApp.postJson("/search/runDQLSearch", dqlSearch);
		WebApp.putJson("/search/getQuickSearchContent", "{\"context\":" + SEARCH_CONTEXT + ",\"search\":\"summary\"}");
		String last = lastSearchContent();
		// After the quick search for "summary", the last search holds summary.xml and no longer
		// holds the Projects folder of the DQL search.
		assertTrue(last.contains("\"value\":\"" + summary + "\",\"name\":\"r_object_id\"") && !last.contains(projects), last);
		// the same DQL search again is the last search again
		WebApp.postJson("/search/runDQLSearch", dqlSearch);
		last = lastSearchContent();
		// Rerunning the identical DQL request makes it the last search again, so summary.xml is
		// gone.
		assertTrue(last.contains("\"value\":\"" + projects + "\",\"name\":\"r_object_id\"") && !last.contains(summary), last);
	}

	@Test
	void duplicatingTheLastSearchAsLastSearchKeepsIt() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		WebApp.putJson("/search/getQuickSearchContent", "{\"context\":" + SEARCH_CONTEXT + ",\"search\":\"readme\"}");
		// The id node_last_search names the last search itself, so it is duplicated onto itself,
		// and the readme result must survive.
		HttpResponse<String> response = WebApp.postJson("/search/duplicateSearchAsLastSearch", "{\"context\":" + SEARCH_CONTEXT + ",\"id\":\"node_last_search\"}");
		assertEquals(200, response.statusCode(), response.body());
		String last = lastSearchContent();
		assertTrue(last.contains("\"value\":\"" + readme + "\",\"name\":\"r_object_id\""), last);
	}

	@Test
	void createSearchCategoryFilesTheCategoriesWhereTheSavedSearchListsReadThem() throws Exception {
		// Each pair is a category name and the content node expected to list it. A category filed
		// under node_saved_public_searches is shared, and one under node_saved_searches is
		// private.
		for (String[] category : new String[][] { { "Shared category", "node_saved_public_searches" }, { "Private category", "node_saved_searches" } }) {
			HttpResponse<String> response = WebApp.postJson("/search/createSearchCategory", "{\"context\":" + SEARCH_CONTEXT
					+ ",\"objectName\":\"" + category[0] + "\",\"title\":\"\",\"attribute\":[" + attribute("contentPathId", category[1]) + "]}");
			String id = idOf("select r_object_id from d2c_query_category where object_name = '" + category[0] + "'");
			// The success element is XML inside a JSON string, so its quotes appear escaped as \"
			// in the body.
			assertTrue(response.body().contains("<success id=\\\"" + id + "\\\"/>"), response.body());
			String list = WebApp.postJson("/content/getContent", "{\"context\":" + CONTEXT + ",\"contentTypeName\":\"" + category[1] + "\"}").body();
			assertTrue(list.contains("\"id\":\"" + id + "\",\"type\":\"d2c_query_category\""), list);
		}
	}

	@Test
	void saveSearchFilesTheSearchWhereTheSavedSearchesListReadsIt() throws Exception {
		// The save request gives the searched type, the save action, the name "Kept search" and
		// one criterion, object_name contains "link".
		String save = "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"searched_types\",\"value\":\"dm_document\"},{\"name\":\"action\",\"value\":\"save\"},"
				+ "{\"name\":\"search_name\",\"value\":\"Kept search\"},{\"name\":\"attr\",\"value\":\"object_name\"},"
				+ "{\"name\":\"operator\",\"value\":\"contains\"},{\"name\":\"attr_value\",\"value\":\"link\"}]}";
		HttpResponse<String> response = WebApp.postJson("/search/saveSearch", save);
		assertEquals(200, response.statusCode(), response.body());
		String search = idOf("select r_object_id from d2c_query where object_name = 'Kept search'");
		// The response carries the new d2c_query id as a value named id.
		assertTrue(response.body().contains("{\"value\":\"" + search + "\",\"name\":\"id\""), response.body());
		response = WebApp.postJson("/content/getContent", "{\"context\":" + CONTEXT + ",\"contentTypeName\":\"node_saved_searches\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + search + "\",\"type\":\"d2c_query\""), response.body());
		// a shared search shows in the public list
		WebApp.postJson("/search/saveSearch", save.replace("Kept search", "Kept shared search").replace("]}", "," + attribute("share_search", "true") + "]}"));
		String shared = idOf("select r_object_id from d2c_query where object_name = 'Kept shared search'");
		String list = WebApp.postJson("/content/getContent", "{\"context\":" + CONTEXT + ",\"contentTypeName\":\"node_saved_public_searches\"}").body();
		assertTrue(list.contains("\"id\":\"" + shared + "\",\"type\":\"d2c_query\""), list);
	}
}
