/*
 * Runs the search service operations over SOAP and checks both their replies and the searches they
 * save. The quick, form, DQL and temporary DQL searches each save a search. lastSearchContent and
 * assertSearchFinds, from the controller tests, read it back and check that it finds one document
 * and not the other. The attribute operations are checked only on reply text. Form and DQL
 * searches run as dmadmin through ADMIN_CONTEXT; the rest run as jdoe.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.SearchServiceControllerTest.assertSearchFinds;
import static com.emc.d2fs.controllers.SearchServiceControllerTest.lastSearchContent;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The search operations over SOAP, through the started web application. */
class SearchServiceEndpointTest {

	/**
	 * ss is the search service namespace; a is the attribute model namespace, used by the
	 * <a:attribute name="..."> elements in the bodies.
	 */
	private static final String SEARCH = "xmlns:ss=\"http://www.emc.com/d2fs/services/search_service\" xmlns:a=\"http://www.emc.com/d2fs/models/attribute\"";

	/** The context of dmadmin, whose searches the DQL and form searches are (see SearchServiceControllerTest). */
	private static final String ADMIN_CONTEXT = CONTEXT.replace("jdoe", "dmadmin").replace(" locale=", " userArg1=\"ColumnsToDisplay\u00acobject_name\" locale=");

	/**
	 * Wraps the context and then the body in the element <ss:{operation}Request>; for example,
	 * "runDQLSearch" gives a runDQLSearchRequest root.
	 */
	private static HttpResponse<String> search(String operation, String context, String body) throws Exception {
		return WebApp.soap("<ss:" + operation + "Request " + SEARCH + ">" + context + body + "</ss:" + operation + "Request>");
	}

	@Test
	void getQuickSearchContentSavesALastSearchThatFindsTheDocument() throws Exception {
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// Inserts the same userArg1 attribute as ADMIN_CONTEXT but keeps the login jdoe. Replacing
		// " locale=" puts the new attribute just before locale in the context element.
		String context = CONTEXT.replace(" locale=", " userArg1=\"ColumnsToDisplay\u00acobject_name\" locale=");
		// Built by hand rather than through search because only the ss namespace is needed.
		HttpResponse<String> response = WebApp.soap("<ss:getQuickSearchContentRequest xmlns:ss=\"http://www.emc.com/d2fs/services/search_service\">"
				+ context + "<ss:search>summary</ss:search></ss:getQuickSearchContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:result>true</ns2:result>"), response.body());
		String last = lastSearchContent();
		// The saved search is JSON text. It must hold an r_object_id entry with summary.xml's id
		// and no mention of readme.txt, so the search matched only the summary.
		assertTrue(last.contains("\"value\":\"" + summary + "\",\"name\":\"r_object_id\"") && !last.contains("readme.txt"), last);
	}

	@Test
	void getSearchAttributesListsTheAttributesOfTheSearchConfiguration() throws Exception {
		HttpResponse<String> response = search("getSearchAttributes", CONTEXT, "<ss:searchTypes>dm_document</ss:searchTypes><ss:searchTypes>dm_folder</ss:searchTypes>");
		assertEquals(200, response.statusCode(), response.body());
		// matches has no (?s) here, so the dots stop at line breaks and the reply must fit on one
		// line. The three keys must also appear in this order: keywords, object_name, title.
		assertTrue(response.body().matches(".*key=\"keywords\".*key=\"object_name\".*key=\"title\".*"), response.body());
	}

	@Test
	void loadSearchAttributesMarksTheConfiguredAttributesSearchable() throws Exception {
		HttpResponse<String> response = search("loadSearchAttributes", CONTEXT, "<ss:searchTypes>dm_document</ss:searchTypes>");
		assertEquals(200, response.statusCode(), response.body());
		// The configured attribute keywords must come back searchable, while subject, which is not
		// configured, comes back not searchable.
		assertTrue(response.body().contains("isSearchable=\"true\" name=\"keywords\"") && response.body().contains("isSearchable=\"false\" name=\"subject\""), response.body());
	}

	@Test
	void getSearchAssistanceValuesOffersTheMatchingDictionaryValues() throws Exception {
		HttpResponse<String> response = search("getSearchAssistanceValues", CONTEXT,
				"<ss:searchTypes>dm_document</ss:searchTypes><ss:attribute>keywords</ss:attribute><ss:filter>ger</ss:filter>");
		assertEquals(200, response.statusCode(), response.body());
		// The filter "ger" must keep Germany and drop France, so the values are narrowed by the
		// filter and not all returned.
		assertTrue(response.body().contains("key=\"Germany\"") && !response.body().contains("France"), response.body());
	}

	@Test
	void runQueryFormSavesAFormSearchThatFindsTheDocument() throws Exception {
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// The object_name attribute carries summary.xml, so the saved form search is expected to
		// find the summary and not readme.txt.
		assertSearchFinds(search("runQueryForm", ADMIN_CONTEXT, "<a:attribute name=\"config\">Document form</a:attribute>"
				+ "<a:attribute name=\"list\">object_name</a:attribute><a:attribute name=\"object_name\">summary.xml</a:attribute>"),
				"<ns2:result>true</ns2:result>", "d2c_query_form", "lastSearch", summary, "readme.txt");
	}

	@Test
	void runDQLSearchSavesADqlSearchThatFindsTheVersion() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The dql attribute holds a marker built from readme.txt's id and CURRENT, not a select
		// statement; the search is expected to be saved under lastSearch.
		assertSearchFinds(search("runDQLSearch", ADMIN_CONTEXT,
				"<a:attribute name=\"dql\">CHRONICLE_ID_AND_VERSION:" + readme + ":CURRENT</a:attribute>"),
				"<ns2:result>true</ns2:result>", "d2c_query_dql", "lastSearch", readme, "summary.xml");
	}

	@Test
	void runTempDQLSearchSavesATemporarySearchThatFindsTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// Same shape as the DQL search, but with a LOCATE_ID marker and the result expected under
		// tempSearch rather than lastSearch.
		assertSearchFinds(search("runTempDQLSearch", ADMIN_CONTEXT, "<a:attribute name=\"dql\">LOCATE_ID:" + readme + "</a:attribute>"),
				"<ns2:result>true</ns2:result>", "d2c_query_dql", "tempSearch", readme, "summary.xml");
	}

	@Test
	void createSearchCategoryFilesAPublicCategoryInThePublicSearchesFolder() throws Exception {
		// The contentPathId attribute names the public searches node where the category is to be
		// filed.
		HttpResponse<String> response = search("createSearchCategory", CONTEXT, "<ss:objectName>Soap shared category</ss:objectName><ss:title>Shared</ss:title>"
				+ "<a:attribute name=\"contentPathId\">node_saved_public_searches</a:attribute>");
		assertEquals(200, response.statusCode(), response.body());
		// The query finds the category only if it was created public and filed in
		// /Resources/D2/Public searches, so one lookup checks both.
		String id = idOf("select r_object_id from d2c_query_category where object_name = 'Soap shared category' and is_public = true and folder('/Resources/D2/Public searches')");
		// The reply carries an escaped XML fragment as text, hence &lt; and &gt; around the
		// success element.
		assertTrue(response.body().contains("&lt;success id=\"" + id + "\"/&gt;"), response.body());
	}
}
