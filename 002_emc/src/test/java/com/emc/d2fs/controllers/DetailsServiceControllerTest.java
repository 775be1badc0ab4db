package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The details routes, through the started web application and the repository of the data file. */
class DetailsServiceControllerTest {

	@Test
	void getDetailContentListsTheLocationsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"detailName\":\"Locations\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + projects + "\",\"type\":\"dm_folder\""), response.body());
	}

	@Test
	void getDetailContentListsTheRenditionsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"detailName\":\"Renditions\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"type\":\"dmr_content\""), response.body());
	}

	@Test
	void getDetailContentByPathListsTheLocationsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.postJson("/details/Locations/" + readme, CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + projects + "\",\"type\":\"dm_folder\""), response.body());
	}

	private static HttpResponse<String> detail(String detailName) throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"detailName\":\"" + detailName + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"type\":\"" + detailName + "\""), response.body());
		return response;
	}

	@Test
	void getDetailContentAnswersTheRelationsOfADocument() throws Exception {
		detail("Relations");
	}

	@Test
	void getDetailContentAnswersTheHyperlinksOfADocument() throws Exception {
		detail("Hyperlinks");
	}

	@Test
	void getDetailContentAnswersTheAuditsOfADocument() throws Exception {
		detail("Audits");
	}

	@Test
	void getDetailContentAnswersTheRetentionsOfADocument() throws Exception {
		detail("Retentions");
	}

	/** The detail of the name of readme.txt. */
	private static HttpResponse<String> readmeDetail(String detailName) throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		return WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"detailName\":\"" + detailName + "\"}");
	}

	@Test
	void getDetailContentListsTheSnapshotsOfADocument() throws Exception {
		String snapshot = idOf("select r_object_id from d2c_snapshot where object_name = 'Snapshot 1'");
		HttpResponse<String> response = readmeDetail("Snapshots");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + snapshot + "\",\"type\":\"d2c_snapshot\""), response.body());
	}

	@Test
	void getDetailContentListsTheMarkupsOfADocument() throws Exception {
		HttpResponse<String> response = readmeDetail("Markups");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"type\":\"Markups\"") && response.body().contains("\"item\":[]"), response.body());
	}
}
