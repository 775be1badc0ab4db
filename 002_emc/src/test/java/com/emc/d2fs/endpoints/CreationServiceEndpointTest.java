/*
 * Sends creation-service requests over SOAP to the running web application and checks the status
 * code and fragments of the XML reply. Each body combines NS with CONTEXT, which carries the
 * credentials and the repository. The fault test leaves the repository element out and expects
 * status 500 with a Fault. Document and folder ids come from DQL through idOf before the call.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The creation operations over SOAP, through the started web application. */
class CreationServiceEndpointTest {

	/**
	 * Declares the cs prefix for request elements and the a prefix for attribute elements; pasted
	 * into each request's start tag.
	 */
	private static final String NS = "xmlns:cs=\"http://www.emc.com/d2fs/services/creation_service\" "
			+ "xmlns:a=\"http://www.emc.com/d2fs/models/attribute\"";

	/**
	 * Context element carrying the credentials and, in its nested repository element, the
	 * repository d2repo.
	 */
	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void isAFolderOrACabinetAnswersTrueForAFolderType() throws Exception {
		// An r_object_type attribute of dm_folder is the only input; no object id is sent.
		HttpResponse<String> response = WebApp.soap("<cs:isAFolderOrACabinetRequest " + NS + ">" + CONTEXT
				+ "<a:attribute name=\"r_object_type\" type=\"2\">dm_folder</a:attribute></cs:isAFolderOrACabinetRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("aFolderOrACabinet=\"true\""), response.body());
	}

	@Test
	void isNoCreationProfileAnswersFalseWithTheProfileOfTheData() throws Exception {
		HttpResponse<String> response = WebApp.soap("<cs:isNoCreationProfileRequest " + NS + ">" + CONTEXT + "</cs:isNoCreationProfileRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("noCreationProfile=\"false\""), response.body());
	}

	@Test
	void isNoContentAuthorizedWithoutARepositoryAnswersAFault() throws Exception {
		// The context has no repository element, and the reply must be a fault with status 500.
		HttpResponse<String> response = WebApp.soap("<cs:isNoContentAuthorizedRequest " + NS + ">"
				+ "<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\"/>"
				+ "</cs:isNoContentAuthorizedRequest>");
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("Fault"), response.body());
	}

	@Test
	void getTemplatesListsTheTemplatesOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The document id goes in the c:id attribute of the request element, with the common
		// namespace declared inline for it.
		HttpResponse<String> response = WebApp.soap("<cs:getTemplatesRequest " + NS + " xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\""
				+ readme + "\">" + CONTEXT + "</cs:getTemplatesRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Both template labels of the data must be listed.
		assertTrue(response.body().contains("label=\"Letter\"") && response.body().contains("label=\"Memo\""), response.body());
	}

	@Test
	void getImportStructureConfigsListsTheStructuresOfTheUser() throws Exception {
		// The folder Projects is passed as the contentId attribute.
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.soap("<cs:getImportStructureConfigsRequest " + NS + ">" + CONTEXT
				+ "<a:attribute name=\"contentId\" type=\"2\">" + projects + "</a:attribute></cs:getImportStructureConfigsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Matches the config's attributes as one run in the order the reply writes them, so a
		// change in attribute order fails this check.
		assertTrue(response.body().contains("configName=\"Folder structure\" convertVd=\"false\" creationProfile=\"\" label=\"Folder structure\" "
				+ "rootFolderType=\"dm_folder\""), response.body());
	}

	/** The mail configuration keeps no attachments, so they are removed, though readme.txt has none (hasAttachments answers false). */
	@Test
	void removeAttachmentsRemovesThemWhenTheMailConfigurationKeepsNone() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<cs:removeAttachmentsRequest " + NS + " xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\""
				+ readme + "\">" + CONTEXT + "</cs:removeAttachmentsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Success is read from the result attribute of the removeAttachments response.
		assertTrue(response.body().contains("removeAttachmentsResponse") && response.body().contains("result=\"true\""), response.body());
	}
}
