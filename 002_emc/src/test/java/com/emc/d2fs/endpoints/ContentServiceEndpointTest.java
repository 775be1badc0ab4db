/*
 * Runs three listings of the content SOAP service: a folder's documents, the user's tasks, and the
 * documents of a configured query. Expected ids are found by DQL through idOf. The task test first
 * starts a workflow through the workflow controller test helpers. CONTEXT, the jdoe login on
 * d2repo, is shared with the other endpoint tests.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.launch;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.taskOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The content operations over SOAP, through the started web application. */
class ContentServiceEndpointTest {

	/**
	 * Package-private so the other endpoint tests can import it; its login, jdoe, is the user
	 * whose tasks the tasks search lists.
	 */
	static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void getContentListsTheDocumentsOfAFolder() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<cs:getContentRequest xmlns:cs=\"http://www.emc.com/d2fs/services/content_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + projects + "\" contentTypeName=\"Folder\">" + CONTEXT
				+ "</cs:getContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Matching the id, the selected flag and the type as one string also fixes their order in
		// the reply.
		assertTrue(response.body().contains("ns2:id=\"" + readme + "\" selected=\"false\" type=\"dm_document\""), response.body());
	}

	@Test
	void getTasksSearchContentListsTheTasksOfTheUser() throws Exception {
		// Launches a workflow and takes its Review task, so the inbox holds a task created by this
		// very test.
		String task = taskOf(launch("SOAP inbox"), "Review");
		HttpResponse<String> response = WebApp.soap("<cs:getTasksSearchContentRequest xmlns:cs=\"http://www.emc.com/d2fs/services/content_service\">"
				+ CONTEXT + "</cs:getTasksSearchContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("ns2:id=\"" + task + "\""), response.body());
	}

	@Test
	void getDQLContentFromConfigNameListsTheDocumentsOfTheWidgetQuery() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// Only the config name is sent; the query itself comes from the Doclist configuration in
		// the data.
		HttpResponse<String> response = WebApp.soap("<cs:getDQLContentFromConfigNameRequest xmlns:cs=\"http://www.emc.com/d2fs/services/content_service\" "
				+ "configName=\"Doclist\">" + CONTEXT + "</cs:getDQLContentFromConfigNameRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Both documents must be listed, and each match also requires the dm_document type.
		assertTrue(response.body().contains("ns2:id=\"" + readme + "\" selected=\"false\" type=\"dm_document\"")
				&& response.body().contains("ns2:id=\"" + summary + "\" selected=\"false\" type=\"dm_document\""), response.body());
	}
}
