/*
 * Calls the menu service over SOAP using the CONTEXT of ContentServiceEndpointTest. One call asks
 * for the context menu of readme.txt and checks that the Properties item is listed. The other call
 * omits the repository and expects status 500 with a SOAP fault.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The menu operations over SOAP, with the menus of xml/menu. */
class MenuServiceEndpointTest {

	@Test
	void getMenuToolbarGivesTheItemsOfTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The type MenuContext picks the kind of menu, and c:id names the document it is built
		// for.
		HttpResponse<String> response = WebApp.soap("<ms:getMenuToolbarRequest xmlns:ms=\"http://www.emc.com/d2fs/services/menu_service\""
				+ " xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\">" + CONTEXT
				+ "<ms:type>MenuContext</ms:type></ms:getMenuToolbarRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Matches the item's icon, id and name attributes as one run, in the order the reply
		// writes them.
		assertTrue(response.body().contains("icon=\"menuProperties\" id=\"menuProperties\" name=\"Properties\""), response.body());
	}

	@Test
	void getMenusTypeWithoutARepositoryAnswersAFault() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ms:getMenusTypeRequest xmlns:ms=\"http://www.emc.com/d2fs/services/menu_service\">"
				+ "<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\"/>"
				+ "<ms:type>MenuPortal</ms:type></ms:getMenusTypeRequest>");
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("Fault"), response.body());
	}
}
