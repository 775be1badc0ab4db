/*
 * Tests the /conditionaction routes, which take a list of attributes, each with name, type and
 * value. The class attribute names the condition or dynamic action to run, and the other
 * attributes are its inputs. evalCondition answers valid true or false; evalDynamicAction answers
 * with the text of the generated action.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The condition routes, through the started web application and the repository of the data file. */
class ConditionActionServiceControllerTest {

	@Test
	void evalConditionFindsThatADocumentIsNotCheckedOut() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The type of each attribute is the string "2"; id names the object, and IsCheckout gives
		// false because no test checks out readme.txt.
		HttpResponse<String> response = WebApp.postJson("/conditionaction/evalCondition", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"id\",\"type\":\"2\",\"value\":\"" + readme + "\"},"
				+ "{\"name\":\"class\",\"type\":\"2\",\"value\":\"com.emc.d2fs.dctm.ui.conditions.objects.IsCheckout\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"valid\":false"), response.body());
	}

	@Test
	void evalConditionTakesTheValueOfAnItemValidCondition() throws Exception {
		// IsItemValid gets no object id and takes its answer from the value attribute, here
		// "true".
		HttpResponse<String> response = WebApp.postJson("/conditionaction/evalCondition", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"value\",\"type\":\"2\",\"value\":\"true\"},"
				+ "{\"name\":\"class\",\"type\":\"2\",\"value\":\"com.emc.d2fs.dctm.ui.conditions.interfaces.IsItemValid\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"valid\":true"), response.body());
	}

	@Test
	void evalConditionFindsNoUserDistributionStatusWithoutADistribution() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// config_name names the distribution configuration and value the status sought; readme.txt
		// has no distribution, so the condition is false.
		HttpResponse<String> response = WebApp.postJson("/conditionaction/evalCondition", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"id\",\"type\":\"2\",\"value\":\"" + readme + "\"},"
				+ "{\"name\":\"config_name\",\"type\":\"2\",\"value\":\"Document distribution\"},"
				+ "{\"name\":\"value\",\"type\":\"2\",\"value\":\"1\"},"
				+ "{\"name\":\"class\",\"type\":\"2\",\"value\":\"com.emc.d2fs.dctm.ui.conditions.objects.HasUserDistributionStatus\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"valid\":false"), response.body());
	}

	@Test
	void evalDynamicActionGeneratesTheActionOfTheClass() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/conditionaction/evalDynamicAction", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"class\",\"type\":\"2\",\"value\":\"com.emc.d2fs.dctm.ui.dynamicactions.actions.ShowDialog\"},"
				+ "{\"name\":\"dialog\",\"type\":\"2\",\"value\":\"PropertiesDialog\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The generated action carries its dialog setting as DIALOG_NAME==PropertiesDialog, name
		// and value joined by "==".
		assertTrue(response.body().contains("DIALOG_NAME==PropertiesDialog"), response.body());
	}
}
