/*
 * Asks the details SOAP operation for three named details of readme.txt: Locations, Snapshots and
 * Markups. It checks that the expected folder, snapshot or markup, found by DQL, is listed with
 * its type.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The details operation over SOAP, through the started web application. */
class DetailsServiceEndpointTest {

	@Test
	void getDetailContentListsTheLocationsOfADocument() throws Exception {
		// readme.txt and Projects are looked up by name on every run rather than held as fixed
		// ids.
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.soap("<ds:getDetailContentRequest xmlns:ds=\"http://www.emc.com/d2fs/services/details_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\" detailName=\"Locations\">" + CONTEXT
				+ "</ds:getDetailContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The Projects folder must appear as a dm_folder entry among the locations of readme.txt.
		assertTrue(response.body().contains("ns2:id=\"" + projects + "\" selected=\"false\" type=\"dm_folder\""), response.body());
	}

	/** The detail of the name of readme.txt. */
	private static HttpResponse<String> readmeDetail(String detailName) throws Exception {
		// Looks up readme.txt afresh on each call, then puts the detail name into the detailName
		// attribute.
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		return WebApp.soap("<ds:getDetailContentRequest xmlns:ds=\"http://www.emc.com/d2fs/services/details_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\" detailName=\"" + detailName + "\">" + CONTEXT
				+ "</ds:getDetailContentRequest>");
	}

	@Test
	void getDetailContentListsTheSnapshotsOfADocument() throws Exception {
		// Snapshot 1 is looked up by name, and the reply must list it with type d2c_snapshot.
		String snapshot = idOf("select r_object_id from d2c_snapshot where object_name = 'Snapshot 1'");
		HttpResponse<String> response = readmeDetail("Snapshots");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("ns2:id=\"" + snapshot + "\" selected=\"false\" type=\"d2c_snapshot\""), response.body());
	}

	@Test
	void getDetailContentListsTheMarkupsOfADocument() throws Exception {
		HttpResponse<String> response = readmeDetail("Markups");
		// The status is checked before the markup id is looked up, so a failed call stops the test
		// first.
		assertEquals(200, response.statusCode(), response.body());
		String markup = idOf("select r_object_id from dmc_rps_retention_markup where object_name = 'Legal hold'");
		assertTrue(response.body().contains("ns2:id=\"" + markup + "\" selected=\"false\" type=\"dmc_rps_retention_markup\""), response.body());
	}
}
