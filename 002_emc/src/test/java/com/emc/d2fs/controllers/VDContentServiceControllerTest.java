/*
 * Exercises the virtual document routes of the running web application on documents under
 * /RuntimeTests and /Cabinet/Projects. Object ids are found by path from the d2repo repository of
 * Broker. childrenOf reads /vdcontent/getVDContent and extracts component ids in the order of the
 * response, so the add and move tests can compare whole ordered lists. Each changing test works on
 * its own virtual document (vd-add, vd-move), while vd-get is only read or given a refused folder.
 * The path-route test shows that URL path variables reach the service by checking that a bad id
 * comes back inside a D2fsException.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The virtual document routes, through the started web application and the repository of the data file. */
public class VDContentServiceControllerTest {

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/**
	 * Resolves readme.txt by repository path.
	 */
	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	/**
	 * Takes a repository path, unlike ContentServiceControllerTest.idOf, which takes a DQL query.
	 */
	public static String idOf(String path) {
		return Broker.getDefault().getRepository("d2repo").getIdByPath(path);
	}

	/** The ids of the nodes below the virtual document, in their order. */
	public static List<String> childrenOf(String vdId) throws Exception {
		// Fails the calling test unless the listing returns 200.
		HttpResponse<String> response = WebApp.postJson("/vdcontent/getVDContent", "{\"context\":" + CONTEXT + ",\"id\":\"" + vdId + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		List<String> ids = new ArrayList<>();
		// Captures every "id" whose value is exactly 16 lowercase hex digits, in the order they
		// appear in the body.
		Matcher id = Pattern.compile("\"id\":\"([0-9a-f]{16})\"").matcher(response.body());
		while (id.find()) {
			// The virtual document's own node is skipped, so only components remain. Repeated
			// component ids are kept.
			if (!id.group(1).equals(vdId))
				ids.add(id.group(1));
		}
		return ids;
	}

	@Test
	void getVDContentGivesTheComponentsOfAVirtualDocument() throws Exception {
		// vd-get must list part-a then part-b, in that order.
		assertEquals(Arrays.asList(idOf("/RuntimeTests/part-a.txt"), idOf("/RuntimeTests/part-b.txt")),
				childrenOf(idOf("/RuntimeTests/vd-get.txt")));
	}

	@Test
	void addVDChildAddsTheDocumentsAsComponents() throws Exception {
		String vd = idOf("/RuntimeTests/vd-add.txt");
		HttpResponse<String> response = WebApp.postJson("/vdcontent/addVDContent", "{\"context\":" + CONTEXT + ",\"vdId\":\"" + vd
				+ "\",\"childIdx\":-1,\"childId\":\"" + idOf("/RuntimeTests/part-a.txt") + "," + idOf("/RuntimeTests/part-b.txt") + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals(Arrays.asList(idOf("/RuntimeTests/part-a.txt"), idOf("/RuntimeTests/part-b.txt")), childrenOf(vd));
	}

	@Test
	void addVDChildRefusesAFolder() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/vdcontent/addVDContent", "{\"context\":" + CONTEXT + ",\"vdId\":\""
				+ idOf("/RuntimeTests/vd-get.txt") + "\",\"childIdx\":-1,\"childId\":\"" + idOf("/RuntimeTests/References") + "\"}");
		assertTrue(response.body().contains("Only documents can be components of a virtual document."), response.body());
	}

	@Test
	void moveVDChildPutsTheSecondComponentFirst() throws Exception {
		String vd = idOf("/RuntimeTests/vd-move.txt");
		HttpResponse<String> response = WebApp.postJson("/vdcontent/moveVDContent", "{\"context\":" + CONTEXT + ",\"srcParentId\":\"" + vd
				+ "\",\"tgtParentId\":\"" + vd + "\",\"moveId\":\"" + idOf("/RuntimeTests/part-b.txt") + "\",\"moveNum\":\"2\",\"toNum\":\"0\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals(Arrays.asList(idOf("/RuntimeTests/part-b.txt"), idOf("/RuntimeTests/part-a.txt")), childrenOf(vd));
	}

	@Test
	void getVDContentGivesTheNodeOfADocument() throws Exception {
		// A plain document also gets a node, named readme.txt.
		HttpResponse<String> response = WebApp.postJson("/vdcontent/getVDContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readmeId() + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme.txt"), response.body());
	}

	@Test
	void pathRoutesBindTheirVariablesForTheService() throws Exception {
		// The ids and the operation are path variables, and the body is the bare context rather
		// than an object wrapping it.
		HttpResponse<String> response = WebApp.postJson("/vdcontent/getDialogForOperation/" + readmeId() + "/" + readmeId()
				+ "/remove_component", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		// Each route gets "notanid" where an id belongs. "Chapter%20template" carries an encoded
		// space.
		for (String route : new String[] { "addVDContent/notanid/-1/notanid", "moveVDContent/notanid/notanid/notanid/1/0",
				"removeVDContent/notanid/0", "setVDChildBindingVersions/notanid/notanid/CURRENT",
				"insertVDInherited/notanid/Chapter%20template/notanid/false", "replaceVDContent/notanid/0/notanid" }) {
			response = WebApp.postJson("/vdcontent/" + route, CONTEXT);
			// The bad id must come back inside a D2fsException message, which proves the path
			// variable was bound and passed on.
			assertTrue(response.body().contains("D2fsException") && response.body().contains("notanid"), route + ": " + response.body());
		}
	}

	@Test
	void getDialogForOperationWithoutARepositoryFailsInsteadOfAnsweringNoDialog() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/vdcontent/getDialogForOperation/" + readmeId() + "/" + readmeId()
				+ "/remove_component", "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\"}");
		assertEquals(500, response.statusCode(), response.body());
	}
}
