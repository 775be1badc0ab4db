/*
 * Drives the PDF hyperlink servlets over HTTP against the running web application and checks each
 * effect a second way. Every test first requests the Readiness servlet, then reads object ids
 * straight from the d2repo repository through Broker. Results are confirmed by JSON service calls,
 * by downloading content, or by response headers. The two checkin tests share
 * /ContentTests/pdf-me.txt, and each one ends with no checkout row left for it. The JSON routes
 * take their credentials from CONTEXT, and the servlets take them as query parameters.
 */
package com.emc.d2fs.dctm.servlets.hyperlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The hyperlink servlets, through the started web application and the repository of the data file. */
class HyperlinkServletsTest {

	/**
	 * JSON session context spliced into every service request body; its login, password, uid and
	 * repository match the query parameters that the servlet calls pass.
	 */
	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	@Test
	void checkinPdfFileEndsTheCheckoutOfThePdf() throws Exception {
		// Requested before any Broker lookup; its response is not checked.
		WebApp.get("/servlet/Readiness");
		String document = Broker.getDefault().getRepository("d2repo").getIdByPath("/ContentTests/pdf-me.txt");
		// The checkout must succeed before the checkin, shown by the result name/value pair being
		// true in the reply.
		assertTrue(WebApp.postJson("/hyperlink/checkoutPdfFile", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"baseUrl\":\"http://localhost/d2fs\"}").body().contains("{\"value\":\"true\",\"name\":\"result\""));
		// Sends the PDF bytes as the multipart part uploadFile; the two nulls mean no extra form
		// field, unlike calls that pass a name and value there.
		HttpResponse<String> response = WebApp.postMultipart("/servlet/CheckinPdfFile?id=" + document
				+ "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe", null, null, "uploadFile", "pdf-me.pdf", "%PDF-1.4\n%%EOF\n");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success"), response.body());
		// An empty item array shows that the checkin deleted the d2_link_checkout row keyed by
		// this document id.
		assertTrue(WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT + ",\"dql\":\"select r_object_id from d2_link_checkout"
				+ " where checkout_id = '" + document + "'\"}").body().contains("\"item\":[]"));
		// Reading the pdflink format must give back the uploaded PDF, so the checkin stored it as
		// that rendition.
		String pdf = WebApp.get("/servlet/Download?id=" + document + "&format=pdflink&event_name=d2_view"
				+ "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe").body();
		assertTrue(pdf.startsWith("%PDF-1.4\n%%EOF"), pdf);
	}

	@Test
	void checkinPdfFileLeavesTheCheckoutOfAnotherUser() throws Exception {
		WebApp.get("/servlet/Readiness");
		String document = Broker.getDefault().getRepository("d2repo").getIdByPath("/ContentTests/pdf-me.txt");
		// replace swaps every occurrence of jdoe, so both the login and the password become
		// dmadmin.
		String admin = CONTEXT.replace("jdoe", "dmadmin");
		assertTrue(WebApp.postJson("/hyperlink/checkoutPdfFile", "{\"context\":" + admin + ",\"id\":\"" + document
				+ "\",\"baseUrl\":\"http://localhost/d2fs\"}").body().contains("{\"value\":\"true\",\"name\":\"result\""));
		HttpResponse<String> response = WebApp.postMultipart("/servlet/CheckinPdfFile?id=" + document
				+ "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe", null, null, "uploadFile", "pdf-me.pdf", "%PDF-1.4\n%%EOF\n");
		// jdoe checks in a PDF that dmadmin checked out, so no success element may come back.
		assertFalse(response.body().contains("<success"), response.body());
		// The checkout row must survive the refused checkin.
		assertTrue(WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT + ",\"dql\":\"select r_object_id from d2_link_checkout"
				+ " where checkout_id = '" + document + "'\"}").body().contains("\"item\":[{"));
		// Cancels dmadmin's checkout so the shared document is released for the other test.
		assertTrue(WebApp.postJson("/hyperlink/cancelCheckoutPdfFile", "{\"context\":" + admin + ",\"id\":\"" + document + "\"}").body()
				.contains("true"));
	}

	@Test
	void viewLinkDestinationGivesThePdfOfTheDestinationAtItsPage() throws Exception {
		WebApp.get("/servlet/Readiness");
		// First d2_link whose object_name is readme link.
		String link = Broker.getDefault().getRepository("d2repo").findIds("d2_link", Map.of("object_name", "readme link")).get(0);
		HttpResponse<String> response = WebApp.get("/servlet/ViewLinkDestination?linkId=" + link
				+ "&format=_DEFAULT_&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		// The destination page and file type come back as response headers, not in the body.
		assertEquals("2", response.headers().firstValue("dest-page").orElse(""), response.headers().toString());
		assertEquals("pdf", response.headers().firstValue("dest-FileType").orElse(""), response.headers().toString());
		assertTrue(response.body().startsWith("%PDF-"), response.body());
		// Without a format parameter, the same link gives the destination's plain text content
		// instead of a PDF.
		assertEquals("Welcome to the stand-in repository.\n", WebApp.get("/servlet/ViewLinkDestination?linkId=" + link
				+ "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe").body());
	}
}
