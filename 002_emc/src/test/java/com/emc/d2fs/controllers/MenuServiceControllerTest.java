/*
 * Posts JSON to the menu routes of the running web application and checks the menus it returns,
 * using object ids found by DQL through ContentServiceControllerTest.idOf and that class's shared
 * CONTEXT. Each request holds a context, an optional object id, a menu type and an empty attribute
 * list. The task test first launches a Review workflow through WorkflowServiceControllerTest to
 * get a queue item. Bodies are matched as literal substrings, so any change in the field order or
 * spacing of the returned JSON breaks these checks.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The menu routes, through the started web application and the menus of xml/menu. */
class MenuServiceControllerTest {

	/**
	 * The Projects folder is the selected object for the MenuContext menu.
	 */
	@Test
	void getFullMenusTypeEvaluatesTheConditionsAndExpandsTheSubmenus() throws Exception {
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.postJson("/menu/getFullMenusType",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + projects + "\",\"type\":\"MenuContext\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"menuExportFolder\",\"name\":\"Export\""), response.body());
		// menuView must not appear for the folder, which shows that item conditions are evaluated
		// rather than every item being listed.
		assertFalse(response.body().contains("\"id\":\"menuView\""), response.body());
		// A submenu is expanded inline: its items sit in a "menus" array, and a leaf such as
		// menuPermissions has "menus" set to null.
		assertTrue(response.body().contains("\"menus\":[{\"menus\":null,\"id\":\"menuPermissions\",\"name\":\"Permissions\""), response.body());
	}

	@Test
	void getFullMenusTypeGivesTheItemsOfATask() throws Exception {
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST task menu"), "Review");
		HttpResponse<String> response = WebApp.postJson("/menu/getFullMenusType",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\",\"type\":\"MenuContextTasksList\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"menuTaskAcquire\",\"name\":\"Acquire\""), response.body());
		// The priority entries are returned as expanded children in the same nested form.
		assertTrue(response.body().contains("\"menus\":[{\"menus\":null,\"id\":\"menuTaskPriorityHigh\""), response.body());
	}

	@Test
	void getMenusTypeOffersTheNextStatesOfTheLifecycle() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/menu/getMenusType",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"type\":\"MenuContextMore\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"name\":\"Approve\""), response.body());
		// The Approve entry carries targetState==Approved, so the offered transition is taken from
		// the lifecycle of readme.txt.
		assertTrue(response.body().contains("targetState==Approved"), response.body());
	}

	@Test
	void getMenusTypeAnswersAMenuOfNoSelection() throws Exception {
		// No id is sent, because MenuPortal needs no selected object.
		HttpResponse<String> response = WebApp.postJson("/menu/getMenusType",
				"{\"context\":" + CONTEXT + ",\"type\":\"MenuPortal\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"menuPreferences\",\"name\":\"Preferences\""), response.body());
	}

	@Test
	void getMenusTypeWithoutARepositoryFailsInsteadOfAnsweringNoMenu() throws Exception {
		// The context has no repository block, and the call must fail with 500 rather than return
		// an empty menu with 200.
		HttpResponse<String> response = WebApp.postJson("/menu/getMenusType",
				"{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\"},\"type\":\"MenuPortal\",\"attribute\":[]}");
		assertEquals(500, response.statusCode(), response.body());
	}
}
