/*
 * Posts convertFolderToVD requests through WebApp.postJson, each naming a folder and, as the
 * rootId attribute, the document that becomes the root, then checks the JSON answer and reads the
 * root's children back with childrenOf. Ids come from idOf on repository paths; CONTEXT, idOf and
 * childrenOf are imported from the other controller tests, so these checks depend on the data
 * those helpers read.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.VDContentServiceControllerTest.childrenOf;
import static com.emc.d2fs.controllers.VDContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/** The virtual document conversion routes, on the folders of the tests' own cabinet /ContentTests of the data file. */
class VDConvertServiceControllerTest {

	/**
	 * Converts the Manual folder with no config_name attribute, and the root document here lies
	 * inside the folder it converts.
	 */
	@Test
	void convertFolderToVDMakesTheOtherDocumentsOfTheFolderChildrenOfTheRoot() throws Exception {
		String root = idOf("/ContentTests/Manual/manual-root.txt");
		String part1 = idOf("/ContentTests/Manual/manual-part-1.txt");
		String part2 = idOf("/ContentTests/Manual/manual-part-2.txt");
		HttpResponse<String> response = WebApp.postJson("/vdconvert/convertFolderToVD", "{\"context\":" + CONTEXT + ",\"id\":\""
				+ idOf("/ContentTests/Manual") + "\",\"attribute\":[{\"name\":\"rootId\",\"value\":\"" + root + "\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The answer must carry the root's id as its id attribute, so the route answers with the
		// root document.
		assertTrue(response.body().contains("{\"value\":\"" + root + "\",\"name\":\"id\""), response.body());
		// Compared as sets, so the order of the two parts is not checked, but the root must not be
		// among its own children and any extra child fails the test.
		assertEquals(new HashSet<>(Arrays.asList(part1, part2)), new HashSet<>(childrenOf(root)));
	}

	/** The root takes the folder's name; the subfolder Part becomes a node, filed under Chapters_components, over its own document. */
	@Test
	void convertFolderToVDMakesTheRootTheVirtualDocumentOfTheFolder() throws Exception {
		String folder = idOf("/ContentTests/Chapters");
		String root = idOf("/ContentTests/vd-root.txt");
		// Unlike the first test, the root lies outside the folder and the Folder to VD
		// configuration is named.
		HttpResponse<String> response = WebApp.postJson("/vdconvert/convertFolderToVD", "{\"context\":" + CONTEXT + ",\"id\":\"" + folder
				+ "\",\"attribute\":[{\"name\":\"rootId\",\"value\":\"" + root + "\"},{\"name\":\"config_name\",\"value\":\"Folder to VD\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("{\"value\":\"Chapters\",\"name\":\"object_name\""), response.body());
		// Compared as a list, so the children must come in exactly this order, with the node last.
		assertEquals(Arrays.asList(idOf("/ContentTests/Chapters/intro.txt"), idOf("/ContentTests/Chapters/Part/part.txt"),
				idOf("/ContentTests/Chapters_components/Part")), childrenOf(root));
	}
}
