package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow routes, through the started web application and the repository of the data file. */
class WorkflowServiceControllerTest {

	@Test
	void getTaskFolderLabelNamesTheInboxWithoutACountWhenNoTaskIsUnread() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflow/getTaskFolderLabel", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":\"Inbox\""), response.body());
	}

	@Test
	void getConfigurationsNamesListsTheWorkflowThatAppliesToADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/workflow/getConfigurationsNames", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"workflows\":[\"Review\"]"), response.body());
	}

	@Test
	void getWorkflowDisplayNameGivesTheLabelOfTheConfiguration() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflow/getWorkflowDisplayName", "{\"context\":" + CONTEXT + ",\"id\":\"Review\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":\"Document review\""), response.body());
	}
}
