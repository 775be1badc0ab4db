/*
 * Checks virtual document operations over SOAP and confirms most effects in the repository rather
 * than from the reply. childrenOf lists a parent's components in order. Broker is used to count
 * dmr_containment rows or read an object's attributes. Here idOf comes from
 * VDContentServiceControllerTest and takes a repository path. The remove, replace and binding
 * tests each work on a virtual document of their own under /RuntimeTests.
 */
package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.emc.d2fs.controllers.VDContentServiceControllerTest.childrenOf;
import static com.emc.d2fs.controllers.VDContentServiceControllerTest.idOf;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The virtual document operations over SOAP, through the started web application. */
class VDContentServiceEndpointTest {

	private static final String NS = "xmlns:s=\"http://www.emc.com/d2fs/services/vdcontent_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	/**
	 * Context element with the credentials and the repository d2repo, added to every request
	 * except the fault case.
	 */
	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void removeVDChildRemovesTheFirstComponent() throws Exception {
		String vd = idOf("/RuntimeTests/vd-remove.txt");
		// childIdx 0 is the first component; vd-remove's remaining child must be part-b alone.
		HttpResponse<String> response = WebApp.soap("<s:removeVDChildRequest " + NS + ">" + CONTEXT + "<s:parentId>" + vd
				+ "</s:parentId><s:childIdx>0</s:childIdx></s:removeVDChildRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals(Collections.singletonList(idOf("/RuntimeTests/part-b.txt")), childrenOf(vd));
	}

	@Test
	void replaceVDChildPutsTheNewDocumentInPlaceOfTheComponent() throws Exception {
		String vd = idOf("/RuntimeTests/vd-replace.txt");
		// The component at index 0 becomes part-c while part-b stays at index 1, so order is kept.
		HttpResponse<String> response = WebApp.soap("<s:replaceVDChildRequest " + NS + ">" + CONTEXT + "<s:vdocId>" + vd
				+ "</s:vdocId><s:childIndex>0</s:childIndex><s:newDocId>" + idOf("/RuntimeTests/part-c.txt") + "</s:newDocId></s:replaceVDChildRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals(Arrays.asList(idOf("/RuntimeTests/part-c.txt"), idOf("/RuntimeTests/part-b.txt")), childrenOf(vd));
	}

	@Test
	void setVDChildBindingVersionsBindsTheComponentToTheVersion() throws Exception {
		String vd = idOf("/RuntimeTests/vd-binding.txt");
		// childIdx 2 is the third component, which must be part-b; binding it sets version_label
		// 1.0 on its containment row.
		HttpResponse<String> response = WebApp.soap("<s:setVDChildBindingVersionsRequest " + NS + ">" + CONTEXT + "<s:parentId>" + vd
				+ "</s:parentId><s:childIdx>2</s:childIdx><s:versionLabel>1.0</s:versionLabel></s:setVDChildBindingVersionsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Exactly one containment row may link this parent to part-b with label 1.0.
		assertEquals(1, Broker.getDefault().getRepository("d2repo").findIds("dmr_containment",
				Map.of("parent_id", vd, "component_id", idOf("/RuntimeTests/part-b.txt"), "version_label", "1.0")).size());
	}

	@Test
	void getVDContentGivesTheNodeOfADocument() throws Exception {
		// Only the document's name is checked in the returned node.
		HttpResponse<String> response = WebApp.soap("<s:getVDContentRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT + "</s:getVDContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme.txt"), response.body());
	}

	@Test
	void getDialogForOperationWithoutARepositoryAnswersAFault() throws Exception {
		HttpResponse<String> response = WebApp.soap("<s:getDialogForOperationRequest " + NS + ">"
				+ "<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\"/>"
				+ "<s:parentId>" + readmeId() + "</s:parentId><s:childId>" + readmeId() + "</s:childId>"
				+ "<s:operation>remove_component</s:operation></s:getDialogForOperationRequest>");
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("Fault"), response.body());
	}

	@Test
	void insertVDInheritedComponentAddsACopyOfTheComponentByTheTemplate() throws Exception {
		String book = Broker.getDefault().getRepository("d2repo").getIdByPath("/ContentTests/book.txt");
		String chapter = Broker.getDefault().getRepository("d2repo").getIdByPath("/ContentTests/chapter.txt");
		// Uses the template Chapter template with overrideExistingComponent false to insert a copy
		// of chapter.txt into book.txt.
		HttpResponse<String> response = WebApp.soap("<s:insertVDInheritedComponentRequest " + NS + ">" + CONTEXT + "<s:srcVdId>" + book
				+ "</s:srcVdId><s:vdTemplateName>Chapter template</s:vdTemplateName><s:inheritedComponentId>" + chapter
				+ "</s:inheritedComponentId><s:overrideExistingComponent>false</s:overrideExistingComponent></s:insertVDInheritedComponentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The copy's 16-hex-digit id comes in the success element followed by a semicolon.
		Matcher copy = Pattern.compile("success>([0-9a-f]{16});</").matcher(response.body());
		assertTrue(copy.find(), response.body());
		// The copy keeps the object_name of the component it was made from.
		assertEquals("chapter.txt", Broker.getDefault().getRepository("d2repo").getObject(copy.group(1)).get("object_name").get(0));
	}
}
