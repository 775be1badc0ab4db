/*
 * Reads the x3config service over SOAP as jdoe: the portal row height, the available widgets, the
 * query form of a widget and the content assistance for readme.txt. Ids to compare against are
 * looked up by DQL with idOf before the call. Each check is a substring of the raw reply.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The x3config operations over SOAP, reading jdoe's portal preferences, the widgets and the content assistance of the data file. */
class X3ConfigServiceEndpointTest {

	/**
	 * Binds the prefix xs to the x3config service namespace for the request root elements.
	 */
	private static final String NS = "xmlns:xs=\"http://www.emc.com/d2fs/services/x3config_service\"";

	/**
	 * The same jdoe context on d2repo that the other endpoint tests send.
	 */
	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void getPortalRowHeightReadsThePreferences() throws Exception {
		HttpResponse<String> response = WebApp.soap("<xs:getPortalRowHeightRequest " + NS + ">" + CONTEXT + "</xs:getPortalRowHeightRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The match starts after any namespace prefix, so it checks only the local name and the
		// value 300.
		assertTrue(response.body().contains("portalRowHeight>300</"), response.body());
	}

	@Test
	void getAvailableWidgetsListsTheWidgetsOfTheUser() throws Exception {
		HttpResponse<String> response = WebApp.soap("<xs:getAvailableWidgetsRequest " + NS + ">" + CONTEXT + "</xs:getAvailableWidgetsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Both widgets must be offered; other widgets may appear as well.
		assertTrue(response.body().contains("widgetId=\"Doclist\"") && response.body().contains("widgetId=\"SearchWidget\""), response.body());
	}

	@Test
	void getQueryFormIdFromWidgetGivesTheQueryFormOfTheWidget() throws Exception {
		// The query form's id is found by its name, so the reply must give the same id for
		// SearchWidget.
		String form = idOf("select r_object_id from d2_queryform_config where object_name = 'Simple search'");
		HttpResponse<String> response = WebApp.soap("<xs:getQueryFormIdFromWidgetRequest " + NS + ">" + CONTEXT
				+ "<xs:widgetName>SearchWidget</xs:widgetName></xs:getQueryFormIdFromWidgetRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("queryFormId>" + form + "</"), response.body());
	}

	@Test
	void getContentAssistGivesTheAssistanceOfTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<xs:getContentAssistRequest " + NS + " xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\""
				+ readme + "\">" + CONTEXT + "</xs:getContentAssistRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The attributes must appear in exactly this order (browse, favorite, label, recent,
		// search), because the check matches them as one string.
		assertTrue(response.body().contains("browse=\"true\" favorite=\"true\" label=\"Find a document\" recent=\"false\" search=\"true\""),
				response.body());
	}
}
