package com.emc.d2fs;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as it is started: src/main/webapp with its web.xml, in Jetty on a free port
 * of this machine at the context path /d2fs, started once for all the tests of a run.
 */
public final class WebApp {

	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static String base;

	private WebApp() {
	}

	/**
	 * Synchronized and lazy, so the server is started by the first request of the run and is never
	 * started twice, even when tests run in parallel.
	 */
	private static synchronized String base() throws Exception {
		if (base == null) {
			// Port 0 lets the system pick a free port, which is read back from the connector
			// below.
			Server server = new Server(0);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/d2fs");
			// Parent-first loading lets the web application use the classes of the test classpath,
			// so static state such as the Broker that the tests read directly is the same instance
			// the routes use.
			webapp.setParentLoaderPriority(true);
			// A failing start throws from start(), so the run stops instead of every test getting
			// an unavailable answer.
			webapp.setThrowUnavailableOnStartupException(true);
			server.setHandler(webapp);
			server.start();
			// Server(int) creates one connector, so index 0 is the one bound to the chosen port.
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/d2fs";
		}
		return base;
	}

	public static HttpResponse<String> get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base() + path)).GET());
	}

	/** A GET whose answer is a file, read as bytes. */
	public static HttpResponse<byte[]> getBytes(String path) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(base() + path)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** A REST call: the JSON body posted to the route. */
	public static HttpResponse<String> postJson(String path, String json) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json)));
	}

	/** A REST call to a PUT route: the JSON body put to the route. */
	public static HttpResponse<String> putJson(String path, String json) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "application/json")
				.PUT(HttpRequest.BodyPublishers.ofString(json)));
	}

	/** A form upload (multipart/form-data): a text field (none when field is null), and the file in the part fileField. */
	public static HttpResponse<String> postMultipart(String path, String field, String value, String fileField, String fileName, String file)
			throws Exception {
		// The fixed boundary must not occur in the field value or the file text, or the parts
		// would be cut there.
		String boundary = "d2fs-test-boundary";
		// Each part starts with the boundary line and CRLF; the closing boundary ends with "--".
		String body = (field == null ? "" : "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"\r\n\r\n" + value + "\r\n")
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + file + "\r\n--" + boundary + "--\r\n";
		return send(HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body)));
	}

	/** A SOAP call: the payload wrapped in a SOAP 1.1 envelope, posted to the endpoints. */
	public static HttpResponse<String> soap(String payload) throws Exception {
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ payload + "</soapenv:Body></soapenv:Envelope>";
		return send(HttpRequest.newBuilder(URI.create(base() + "/ws/")).header("Content-Type", "text/xml; charset=utf-8")
				.header("SOAPAction", "\"\"").POST(HttpRequest.BodyPublishers.ofString(envelope)));
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}
}
