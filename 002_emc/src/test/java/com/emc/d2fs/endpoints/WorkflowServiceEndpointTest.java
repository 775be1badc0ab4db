package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow operations over SOAP, through the started web application. */
class WorkflowServiceEndpointTest {

	private static final String NS = "xmlns:wf=\"http://www.emc.com/d2fs/services/workflow_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	@Test
	void getTaskFolderLabelNamesTheInboxWithoutACountWhenNoTaskIsUnread() throws Exception {
		HttpResponse<String> response = WebApp.soap("<wf:getTaskFolderLabelRequest " + NS + ">" + CONTEXT + "</wf:getTaskFolderLabelRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(":result>Inbox</"), response.body());
	}

	@Test
	void getConfigurationsNamesListsTheWorkflowThatAppliesToADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<wf:getConfigurationsNamesRequest " + NS + " c:id=\"" + readme + "\">" + CONTEXT + "</wf:getConfigurationsNamesRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(":workflows>Review</"), response.body());
	}

	@Test
	void getWorkflowDisplayNameGivesTheLabelOfTheConfiguration() throws Exception {
		HttpResponse<String> response = WebApp.soap("<wf:getWorkflowDisplayNameRequest " + NS + " c:id=\"Review\">" + CONTEXT + "</wf:getWorkflowDisplayNameRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(":result>Document review</"), response.body());
	}
}
