/*
 * Evaluates a condition class against readme.txt through the condition SOAP operation. It expects
 * the document to be reported as not valid, because it is not checked out in the data.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The condition operations over SOAP, through the started web application. */
class ConditionActionServiceEndpointTest {

	@Test
	void evalConditionFindsThatADocumentIsNotCheckedOut() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The target object and the condition class both go as type-2 attributes, and the class
		// attribute carries a fully qualified Java class name.
		HttpResponse<String> response = WebApp.soap("<cs:evalConditionRequest xmlns:cs=\"http://www.emc.com/d2fs/services/conditionaction_service\" "
				+ "xmlns:a=\"http://www.emc.com/d2fs/models/attribute\">" + CONTEXT
				+ "<a:attribute name=\"id\" type=\"2\">" + readme + "</a:attribute>"
				+ "<a:attribute name=\"class\" type=\"2\">com.emc.d2fs.dctm.ui.conditions.objects.IsCheckout</a:attribute>"
				+ "</cs:evalConditionRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Both the response element name and valid="false" are required, so a reply from another
		// operation cannot pass.
		assertTrue(response.body().contains("evalConditionResponse") && response.body().contains("valid=\"false\""), response.body());
	}
}
