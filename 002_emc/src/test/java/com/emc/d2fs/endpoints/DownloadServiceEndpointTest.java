/*
 * Calls the download SOAP operations for readme.txt and checks the URLs and file info they return.
 * Its own context adds uid="tests" to the login, and readmeId asks the default broker for the
 * document by path. The last test sends many requests with two base URLs at once and checks that
 * each reply uses only its own.
 */
package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The download operations over SOAP, through the started web application. */
class DownloadServiceEndpointTest {

	private static final String NS = "xmlns:ds=\"http://www.emc.com/d2fs/services/download_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	/**
	 * Unlike the shared context, this one carries uid="tests" on the context element.
	 */
	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\" uid=\"tests\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	/**
	 * Fetched by repository path through the broker, not by DQL, on every call.
	 */
	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void getDownloadUrlsGivesAUrlOfTheDownloadServlet() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ds:getDownloadUrlsRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT
				+ "<ds:baseUrl>http://localhost/d2fs</ds:baseUrl></ds:getDownloadUrlsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("servlet/Download"), response.body());
	}

	@Test
	void getFileInfoDescribesTheContentOfTheDocument() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ds:getFileInfoRequest " + NS + ">" + CONTEXT
				+ "<ds:objectId>" + readmeId() + "</ds:objectId></ds:getFileInfoRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme"), response.body());
	}

	@Test
	void getDispatchDownloadUrlGivesAUrlOfTheDispatchServlet() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ds:getDispatchDownloadUrlRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT
				+ "<ds:baseUrl>http://localhost/d2fs</ds:baseUrl></ds:getDispatchDownloadUrlRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("servlet/DispatchDownload?"), response.body());
	}

	/** Two clients with their own base URLs at the same time: each gets URLs (with its ticket) on its own base URL only. */
	@Test
	void getDownloadUrlsOfConcurrentClientsUseTheBaseUrlOfEachRequest() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			List<Future<String>> answers = new ArrayList<>();
			// 40 rounds of two hosts queue 80 calls on the two threads, so requests for both hosts
			// overlap.
			for (int i = 0; i < 40; i++) {
				for (String host : new String[] { "first", "second" }) {
					// Each lambda captures the host of its own loop pass, which works because the
					// enhanced-for variable is effectively final.
					Callable<String> call = () -> {
						String body = WebApp.soap("<ds:getDownloadUrlsRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT
								+ "<ds:baseUrl>http://" + host + ".example/d2fs</ds:baseUrl></ds:getDownloadUrlsRequest>").body();
						// Returns null on success; otherwise it returns the host and the reply
						// body, which becomes the failure message.
						return body.contains("http://" + host + ".example/d2fs/servlet/Download") ? null : host + ": " + body;
					};
					answers.add(pool.submit(call));
				}
			}
			for (Future<String> answer : answers) {
				// get waits for the call and rethrows any exception from it wrapped in an
				// ExecutionException.
				String wrong = answer.get();
				assertTrue(wrong == null, wrong);
			}
		} finally {
			// shutdown runs in finally, so the pool stops even when an assertion fails.
			pool.shutdown();
		}
	}
}
