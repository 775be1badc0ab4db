/*
 * Checks the locate SOAP operations: the path of readme.txt by id, the folders of a path string,
 * the breadcrumb text of a document, and the refusal of a signed DQL value that fails its check.
 * Expected ids are found by DQL through idOf and compared with the pathItems of each reply.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The locate operations over SOAP, through the started web application. */
class LocateServiceEndpointTest {

	private static final String NS = "xmlns:ls=\"http://www.emc.com/d2fs/services/locate_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	@Test
	void getLocationByIdGivesThePathOfTheObject() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.soap("<ls:getLocationByIdRequest " + NS + " c:id=\"" + readme + "\">" + CONTEXT
				+ "<ls:includePartialPaths>false</ls:includePartialPaths><ls:doChangePref>false</ls:doChangePref></ls:getLocationByIdRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// With includePartialPaths false, the pathItems end with Projects then readme.txt, and the
		// leading > makes the Projects id match a whole element.
		assertTrue(response.body().contains(">" + projects + "</ns2:pathItems><ns2:pathItems>" + readme + "</ns2:pathItems></ns2:getLocationByIdResponse>"), response.body());
	}

	@Test
	void getLocationByDqlRefusesAForgedShortSignedValue() throws Exception {
		// The value is the D2SIGNED= prefix followed by a short run of letters.
		HttpResponse<String> response = WebApp.soap("<ls:getLocationByDqlRequest " + NS + ">" + CONTEXT
				+ "<ls:dql>D2SIGNED=AAAAAAAAAAAAAAAAAAAAAAAAAAA</ls:dql></ls:getLocationByDqlRequest>");
		// Only the refusal message is checked, not the status code.
		assertTrue(response.body().contains("Invalid signed dql encountered"), response.body());
	}

	@Test
	void getLocationByPathGivesTheFoldersOfThePath() throws Exception {
		String cabinet = idOf("select r_object_id from dm_cabinet where object_name = 'Cabinet'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.soap("<ls:getLocationByPathRequest " + NS + ">" + CONTEXT
				+ "<ls:path>/Cabinet/Projects</ls:path></ls:getLocationByPathRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The path string yields one item per folder: the cabinet, then Projects, and nothing
		// after them.
		assertTrue(response.body().contains("<ns2:pathItems>" + cabinet + "</ns2:pathItems><ns2:pathItems>" + projects + "</ns2:pathItems></ns2:getLocationByPathResponse>"), response.body());
	}

	@Test
	void getLocationGivesThePathOfTheObject() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String cabinet = idOf("select r_object_id from dm_cabinet where object_name = 'Cabinet'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.soap("<ls:getLocationRequest " + NS + " c:id=\"" + readme + "\">" + CONTEXT + "</ls:getLocationRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Without extra options, the items run cabinet, Projects, readme.txt and then end the
		// response element.
		assertTrue(response.body().contains("<ns2:pathItems>" + cabinet + "</ns2:pathItems><ns2:pathItems>" + projects
				+ "</ns2:pathItems><ns2:pathItems>" + readme + "</ns2:pathItems></ns2:getLocationResponse>"), response.body());
	}

	@Test
	void getLocationForBreadCrumbGivesTheIdsAndNamesOfThePath() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String cabinet = idOf("select r_object_id from dm_cabinet where object_name = 'Cabinet'");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		HttpResponse<String> response = WebApp.soap("<ls:getLocationForBreadCrumbRequest " + NS + " xmlns:a=\"http://www.emc.com/d2fs/models/attribute\" c:id=\""
				+ readme + "\">" + CONTEXT + "<a:attribute name=\"locationType\">id</a:attribute></ls:getLocationForBreadCrumbRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// pathInfos holds the repository name and the ids joined by slashes, then, between
		// broken-bar characters, the repository label and each name followed by a not sign. The
		// shape is d2repo/cabinet/projects/readme¦label¬Cabinet¬Projects¬readme.txt¬¦.
		assertTrue(response.body().contains("<ns2:pathInfos>d2repo/" + cabinet + "/" + projects + "/" + readme
				+ "\u00a6d2repo (John Doe)\u00acCabinet\u00acProjects\u00acreadme.txt\u00ac\u00a6"), response.body());
	}
}
