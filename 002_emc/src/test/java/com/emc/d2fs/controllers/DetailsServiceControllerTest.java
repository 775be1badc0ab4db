/*
 * Tests the /details routes, which return one named detail of an object, such as its locations,
 * renditions, relations or audits. Most tests resolve both the object and the object expected in
 * the list by DQL through the shared idOf. They then look for "id":<listed>,"type":<type> in the
 * reply, so id and type must be adjacent in that order. detail and assertLists hold the posting
 * and checking; readmeDetail does not check the status, so its callers do.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The details routes, through the started web application and the repository of the data file. */
class DetailsServiceControllerTest {

	@Test
	void getDetailContentListsTheLocationsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"detailName\":\"Locations\"}");
		assertEquals(200, response.statusCode(), response.body());
		// readme.txt lies in the Projects folder, which is listed with type dm_folder.
		assertTrue(response.body().contains("\"id\":\"" + projects + "\",\"type\":\"dm_folder\""), response.body());
	}

	@Test
	void getDetailContentListsTheRenditionsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"detailName\":\"Renditions\"}");
		assertEquals(200, response.statusCode(), response.body());
		// A rendition is listed as a dmr_content object.
		assertTrue(response.body().contains("\"type\":\"dmr_content\""), response.body());
	}

	@Test
	void getDetailContentByPathListsTheLocationsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		// Path form: the detail name and id are in the path and the body is the bare context.
		HttpResponse<String> response = WebApp.postJson("/details/Locations/" + readme, CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + projects + "\",\"type\":\"dm_folder\""), response.body());
	}

	/** The detail of the name of an object, as the user of the context sees it. */
	private static HttpResponse<String> detail(String context, String id, String detailName) throws Exception {
		// The context is a parameter so that a test can ask as another login.
		HttpResponse<String> response = WebApp.postJson("/details/getDetailContent",
				"{\"context\":" + context + ",\"id\":\"" + id + "\",\"detailName\":\"" + detailName + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		return response;
	}

	/** Asserts that the detail of the name of the object that the query finds lists the object of the second query, of the type. */
	private static void assertLists(String dql, String detailName, String listedDql, String type) throws Exception {
		// Both queries must find an object; their ids are compared in the reply.
		HttpResponse<String> response = detail(CONTEXT, idOf(dql), detailName);
		assertTrue(response.body().contains("\"id\":\"" + idOf(listedDql) + "\",\"type\":\"" + type + "\""), response.body());
	}

	@Test
	void getDetailContentListsTheRelationsOfADocument() throws Exception {
		// The legal-hold retention markup is listed among the relations of readme.txt.
		assertLists("select r_object_id from dm_document where object_name = 'readme.txt'", "Relations",
				"select r_object_id from dmc_rps_retention_markup where object_name = 'Legal hold'", "dmc_rps_retention_markup");
	}

	@Test
	void getDetailContentListsTheHyperlinksOfADocument() throws Exception {
		// The link is found as d2_link but listed with type d2_link_valid, so the expected type
		// differs from the queried type.
		assertLists("select r_object_id from dm_document where object_name = 'summary.xml'", "Hyperlinks",
				"select r_object_id from d2_link where object_name = 'readme link'", "d2_link_valid");
	}

	@Test
	void getDetailContentListsTheAuditsOfADocumentToWhoMayViewThem() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The first dm_save audit entry is read straight from the repository; with no such entry,
		// get(0) throws.
		String entry = Broker.getDefault().getRepository("d2repo").findIds("dm_audittrail", Map.of("event_name", "dm_save")).get(0);
		// replace swaps every "jdoe" in the context, both login and password, for dmadmin.
		HttpResponse<String> response = detail(CONTEXT.replace("jdoe", "dmadmin"), readme, "Audits");
		assertTrue(response.body().contains("\"id\":\"" + entry + "\",\"type\":\"dm_audittrail\""), response.body());
		assertTrue(response.body().contains("{\"value\":\"dm_save\",\"name\":\"event_name\""), response.body());
		// The same request made as jdoe yields an empty item list.
		assertTrue(detail(CONTEXT, readme, "Audits").body().contains("\"item\":[]"), "jdoe may not view audits");
	}

	@Test
	void getDetailContentListsTheRetentionsOfADocument() throws Exception {
		// The retainer is found as dmc_rps_retainer but listed with type dmc_rps_retention_policy.
		assertLists("select r_object_id from dm_document where object_name = 'retained.txt'", "Retentions",
				"select r_object_id from dmc_rps_retainer where object_name = 'Seven years'", "dmc_rps_retention_policy");
	}

	@Test
	void getDetailContentListsTheDocumentsOfATask() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// A fresh workflow is launched and its Review task is the object asked about.
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("details"), "Review");
		HttpResponse<String> response = detail(CONTEXT, task, "WorkflowDetails");
		// The reply must hold a workflowDetails attribute block and list readme.txt as a
		// dm_document among the task's documents.
		assertTrue(response.body().contains("\"workflowDetails\":{\"attribute\":[{")
				&& response.body().contains("\"id\":\"" + readme + "\",\"type\":\"dm_document\""), response.body());
	}

	/** The detail of the name of readme.txt. */
	private static HttpResponse<String> readmeDetail(String detailName) throws Exception {
		// readme.txt is looked up again on every call.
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
		// The same legal-hold markup also appears under the Relations detail.
		String markup = idOf("select r_object_id from dmc_rps_retention_markup where object_name = 'Legal hold'");
		assertTrue(response.body().contains("\"id\":\"" + markup + "\",\"type\":\"dmc_rps_retention_markup\""), response.body());
	}

	@Test
	void getDetailContentListsNoMarkupsOfALink() throws Exception {
		String link = idOf("select r_object_id from d2_link where object_name = 'readme link'");
		HttpResponse<String> response = detail(CONTEXT, link, "Markups");
		// The link has no markups, so the item list is empty.
		assertTrue(response.body().contains("\"item\":[]"), response.body());
	}
}
