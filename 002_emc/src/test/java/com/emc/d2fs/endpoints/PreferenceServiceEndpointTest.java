/*
 * Sends preference-service SOAP requests as user jdoe on repository d2repo to the running web
 * application and checks the XML replies as plain text. One test reads the default preferences.
 * The other sets the active versions filter and then reads back which filter getFilters marks
 * selected, once for a folder and once for a document. setFilterActive changes state that
 * getFilters reads later, so selectedFilter makes both calls in that order.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The preference operations over SOAP, through the started web application. */
class PreferenceServiceEndpointTest {

	/**
	 * Binds the prefix ps to the preference service namespace; it is spliced into the root element
	 * of each request.
	 */
	private static final String NS = "xmlns:ps=\"http://www.emc.com/d2fs/services/preference_service\"";

	/**
	 * Every request here carries this context: login, password, locale and the repository d2repo.
	 */
	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void getPreferenceReadsTheDefaultPreferences() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ps:getPreferenceRequest " + NS + ">" + CONTEXT + "</ps:getPreferenceRequest>");
		// The body is passed as the failure message, so a SOAP fault's text shows when the status
		// is not 200.
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("formatDate=\"yyyy-MM-dd\"") && response.body().contains("contentViewMode=\"list\""),
				response.body());
	}

	/** The versions filter that getFilters selects, for the object. */
	private static String selectedFilter(String filterName, String id) throws Exception {
		// The reply to setFilterActive is not checked; only its effect, seen through getFilters,
		// is.
		WebApp.soap("<ps:setFilterActiveRequest " + NS + ">" + CONTEXT + "<ps:filterName>" + filterName + "</ps:filterName></ps:setFilterActiveRequest>");
		HttpResponse<String> response = WebApp.soap("<ps:getFiltersRequest " + NS + " xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + id
				+ "\">" + CONTEXT + "</ps:getFiltersRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// With (?s) the dots also cross line breaks, and the whole body is replaced by the key of
		// the entry marked selected="true". The leading .* is greedy, so if several entries were
		// selected the last one's key would win. If none is selected, the body comes back
		// unchanged and the caller's assertEquals fails showing it.
		return response.body().replaceAll("(?s).*key=\"([A-Za-z]+)\" selected=\"true\".*", "$1");
	}

	@Test
	void setFilterActiveSelectsTheVersionsFilterOfDocumentsAndFolders() throws Exception {
		// The filter is set just before each getFilters call, so each object is expected to answer
		// with the name that was just set.
		assertEquals("Current", selectedFilter("Current", idOf("select r_object_id from dm_folder where object_name = 'Projects'")));
		assertEquals("All", selectedFilter("All", idOf("select r_object_id from dm_document where object_name = 'readme.txt'")));
	}
}
