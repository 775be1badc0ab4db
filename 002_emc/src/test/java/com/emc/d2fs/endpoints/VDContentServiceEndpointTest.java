package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The virtual document operations over SOAP, through the started web application. */
class VDContentServiceEndpointTest {

	private static final String NS = "xmlns:s=\"http://www.emc.com/d2fs/services/vdcontent_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void getVDContentGivesTheNodeOfADocument() throws Exception {
		HttpResponse<String> response = WebApp.soap("<s:getVDContentRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT + "</s:getVDContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme.txt"), response.body());
	}

	@Test
	void insertVDInheritedComponentAddsACopyOfTheComponentByTheTemplate() throws Exception {
		String book = Broker.getDefault().getRepository("d2repo").getIdByPath("/ContentTests/book.txt");
		String chapter = Broker.getDefault().getRepository("d2repo").getIdByPath("/ContentTests/chapter.txt");
		WebApp.postJson("/checkout/checkout", "{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
				+ "\"repository\":{\"repositoryName\":\"d2repo\"}},\"id\":\"" + book + "\"}");
		HttpResponse<String> response = WebApp.soap("<s:insertVDInheritedComponentRequest " + NS + ">" + CONTEXT + "<s:srcVdId>" + book
				+ "</s:srcVdId><s:vdTemplateName>Chapter template</s:vdTemplateName><s:inheritedComponentId>" + chapter
				+ "</s:inheritedComponentId><s:overrideExistingComponent>false</s:overrideExistingComponent></s:insertVDInheritedComponentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		Matcher copy = Pattern.compile("success>([0-9a-f]{16});</").matcher(response.body());
		assertTrue(copy.find(), response.body());
		assertEquals("chapter.txt", Broker.getDefault().getRepository("d2repo").getObject(copy.group(1)).get("object_name").get(0));
	}
}
