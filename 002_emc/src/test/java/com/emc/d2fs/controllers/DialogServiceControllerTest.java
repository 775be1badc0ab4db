package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

/** The dialog routes, through the started web application and the repository of the data file. */
class DialogServiceControllerTest {

	@Test
	void getDialogBuildsThePropertiesOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/dialog/getDialog",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		Matcher data = Pattern.compile("\"xmlData\":\"([^\"]+)\"").matcher(response.body());
		assertTrue(data.find() && response.body().contains("\"type\":\"dialog\""), response.body());
		String xml = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.group(1)))).readAllBytes(),
				StandardCharsets.UTF_8);
		assertTrue(xml.contains("<text id=\"object_name\" label=\"object_name\" value=\"readme.txt\""), xml);
	}

	/** The XML of the dialog that getDialog answers, unzipped. */
	private static String dialogOf(String fields) throws Exception {
		HttpResponse<String> response = WebApp.postJson("/dialog/getDialog", "{\"context\":" + CONTEXT + fields + "}");
		assertEquals(200, response.statusCode(), response.body());
		Matcher data = Pattern.compile("\"xmlData\":\"([^\"]+)\"").matcher(response.body());
		assertTrue(data.find(), response.body());
		return new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.group(1)))).readAllBytes(),
				StandardCharsets.UTF_8);
	}

	@Test
	void getDialogShowsThePermissionsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"PermissionsDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<text id=\"object_name\" label=\"object_name\" value=\"default_acl\""), xml);
		assertTrue(xml.contains("<text id=\"_xpermit\" label=\"_xpermit\" value=\"\"/>"), xml);
	}

	@Test
	void getDialogShowsThePreferencesOfTheUser() throws Exception {
		String xml = dialogOf(",\"dialogName\":\"PreferencesDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<text id=\"portal_menu_position\" label=\"portal_menu_position\" value=\""), xml);
		assertTrue(xml.contains("<text id=\"pagination_number\" label=\"pagination_number\" value=\""), xml);
	}

	@Test
	void getDialogOffersTheVersionsOfACheckin() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"CheckinDialog\",\"attribute\":[]");
		assertTrue(xml.contains("id=\"checkin_version\""), xml);
		assertTrue(xml.contains("<o v=\"0\" l=\""), xml);
	}

	@Test
	void getDialogOffersTheTasksOfTheActivityByTheirPerformers() throws Exception {
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST delegate dialog"), "Review");
		String tracker = idOf("select r_object_id from d2c_workflow_tracker where object_name = 'REST delegate dialog'");
		String xml = dialogOf(",\"id\":\"" + task + "\",\"dialogName\":\"TaskDelegateWfManagerDialog\",\"attribute\":["
				+ "{\"name\":\"workflowTrackerId\",\"type\":\"2\",\"value\":\"" + tracker + "\"},"
				+ "{\"name\":\"contextType\",\"type\":\"2\",\"value\":\"Review\"}]");
		assertTrue(xml.contains("v=\"" + task + "\" l=\"John Doe\""), xml);
		assertTrue(xml.contains("<combo id=\"delegate_to\" asynchronous=\"true\""), xml);
	}

	@Test
	void isMemberOfGroupFindsTheGroupOfTheUser() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/dialog/isMemberOfGroup", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"groupCondition\",\"type\":\"2\",\"value\":\"contributors\"},"
				+ "{\"name\":\"groupDependency\",\"type\":\"2\",\"value\":\"\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void getImportValuesUrlPointsAtTheImportServlet() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/dialog/getImportValuesUrl",
				"{\"context\":" + CONTEXT.replaceFirst("\\{", "{\"uid\":\"u1\",") + ",\"baseUrl\":\"http://localhost/d2fs\",\"separator\":\";\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":\"http://localhost/d2fs/servlet/ImportValues?uid=u1&_docbase=d2repo&_username=jdoe&_password=")
				&& response.body().contains("&separator=%3B"), response.body());
	}

	@Test
	void cancelDialogClosesThePropertiesOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/dialog/cancelDialog",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"xmlContent\":\"<success/>"), response.body());
	}

	@Test
	void validDialogSavesTheNewTitleOfADocument() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'title-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/dialog/validDialog", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[{\"name\":\"list\",\"type\":\"2\",\"value\":\"title\"},"
				+ "{\"name\":\"title\",\"type\":\"2\",\"value\":\"New title\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"xmlContent\":\"<success "), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'title-me.txt' and title = 'New title'"));
	}

	@Test
	void getTaxonomyGivesTheLevelOfTheTaxonomyOfAPropertyPage() throws Exception {
		WebApp.postJson("/dialog/getDialog", "{\"context\":" + CONTEXT + ",\"dialogName\":\"PropertiesDialog\",\"attribute\":["
				+ "{\"name\":\"r_object_type\",\"type\":\"2\",\"value\":\"dm_document\"}]}");
		HttpResponse<String> response = WebApp.postJson("/dialog/getTaxonomy", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"name\",\"type\":\"2\",\"value\":\"Places\"},"
				+ "{\"name\":\"config\",\"type\":\"2\",\"value\":\"Document properties\"},"
				+ "{\"name\":\"level\",\"type\":\"2\",\"value\":\"0\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"xmlContent\":\"<data>\\n  <row v0=\\\"Europe\\\"/>\\n</data>\\n\""), response.body());
	}

	@Test
	void getLabelsGivesTheLabelsOfTheDialog() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/dialog/getLabels", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"dialog\",\"type\":\"2\",\"value\":\"PropertiesDialog\"},"
				+ "{\"name\":\"list\",\"type\":\"2\",\"value\":\"object_name\u00actitle\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<label id=\\\"object_name\\\" value=\\\"Name\\\"/>"), response.body());
	}
}
