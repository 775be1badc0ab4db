package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.emc.d2fs.controllers.VDContentServiceControllerTest.childrenOf;
import static com.emc.d2fs.controllers.VDContentServiceControllerTest.idOf;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/** The virtual document conversion routes, through the started web application and the repository of the data file. */
class VDConvertServiceControllerTest {

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	@Test
	void convertFolderToVDMakesTheOtherDocumentsOfTheFolderChildrenOfTheRoot() throws Exception {
		String root = idOf("/ContentTests/Manual/manual-root.txt");
		String part1 = idOf("/ContentTests/Manual/manual-part-1.txt");
		String part2 = idOf("/ContentTests/Manual/manual-part-2.txt");
		HttpResponse<String> response = WebApp.postJson("/vdconvert/convertFolderToVD", "{\"context\":" + CONTEXT + ",\"id\":\""
				+ idOf("/ContentTests/Manual") + "\",\"attribute\":[{\"name\":\"rootId\",\"value\":\"" + root + "\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("{\"value\":\"" + root + "\",\"name\":\"id\""), response.body());
		assertEquals(new HashSet<>(Arrays.asList(part1, part2)), new HashSet<>(childrenOf(root)));
	}
}
