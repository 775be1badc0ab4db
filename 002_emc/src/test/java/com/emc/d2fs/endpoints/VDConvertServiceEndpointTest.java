/*
 * Converts the folder /ContentTests/Appendix over SOAP into a virtual document rooted at
 * appendix-root.txt. It then checks that the reply names the folder and that the root's children
 * are exactly the folder's one document. idOf and childrenOf here come from the virtual document
 * controller test, and this idOf takes a path rather than a DQL query.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.VDContentServiceControllerTest.childrenOf;
import static com.emc.d2fs.controllers.VDContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The virtual document conversion operations over SOAP, on a folder of the tests' own cabinet /ContentTests of the data file. */
class VDConvertServiceEndpointTest {

	@Test
	void convertFolderToVDMakesTheRootTheVirtualDocumentOfTheFolder() throws Exception {
		String folder = idOf("/ContentTests/Appendix");
		String root = idOf("/ContentTests/appendix-root.txt");
		// The folder goes in c:id and the root document in the attribute named rootId.
		HttpResponse<String> response = WebApp.soap("<s:convertFolderToVDRequest xmlns:s=\"http://www.emc.com/d2fs/services/vdconvert_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" xmlns:a=\"http://www.emc.com/d2fs/models/attribute\" c:id=\"" + folder + "\">"
				+ CONTEXT + "<a:attribute name=\"rootId\">" + root + "</a:attribute></s:convertFolderToVDRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("name=\"object_name\" type=\"2\">Appendix<"), response.body());
		// This is a list comparison, so both the count and the order of the children matter; an
		// extra child would fail it.
		assertEquals(Arrays.asList(idOf("/ContentTests/Appendix/appendix.txt")), childrenOf(root));
	}
}
