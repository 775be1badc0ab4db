/*
 * Exercises the upload servlets and the routes that build upload URLs, putting content into
 * documents of the test cabinets. Servlet calls carry the session as the LOGIN query suffix, and
 * JSON routes carry it as CONTEXT. Content arrives in one of three ways: as a multipart uploadFile
 * part, as a path on this machine with its length, or as a ticket from FileTicketCache. Each
 * effect is confirmed by downloading the document through the Download servlet, by a repository
 * query, or by a later call, rather than by the status code alone. idAt pairs the Readiness
 * request with each Broker path lookup.
 */
package com.emc.d2fs.dctm.servlets.upload;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.javamail.MailUtils;
import com.emc.d2fs.WebApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The upload servlets, on documents of the tests' own cabinets /ContentTests and /RuntimeTests of the data file. */
class UploadServletsTest {

	/**
	 * Query suffix beginning with &, appended after each servlet's own parameters to carry the
	 * session.
	 */
	private static final String LOGIN = "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe";

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/**
	 * Requests Readiness before the lookup, then resolves the repository path to an object id
	 * through Broker.
	 */
	private static String idAt(String path) throws Exception {
		WebApp.get("/servlet/Readiness");
		return Broker.getDefault().getRepository("d2repo").getIdByPath(path);
	}

	@Test
	void setFileOfAnImportSetsTheContent() throws Exception {
		String document = idAt("/ContentTests/import-me.txt");
		// linkId names the folder /ContentTests/To, resolved by path like the document itself.
		HttpResponse<String> response = WebApp.postMultipart("/servlet/SetFile?id=" + document + "&format=crtext&event_name=d2_import&linkId="
				+ idAt("/ContentTests/To") + LOGIN, null, null, "uploadFile", "import-me.txt", "Imported.\n");
		assertEquals(200, response.statusCode(), response.body());
		// Reading the d2_view content back shows that SetFile replaced it.
		assertEquals("Imported.\n", WebApp.get("/servlet/Download?id=" + document + "&event_name=d2_view" + LOGIN).body());
	}

	@Test
	void checkinOfTheSameVersionSavesTheNewContent() throws Exception {
		String document = idAt("/ContentTests/checkin-me.txt");
		// The checkout reply is ignored; with checkin_version 2 the object keeps its id, which is
		// why the new id asserted below equals the document id.
		WebApp.postJson("/checkout/checkout", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		HttpResponse<String> response = WebApp.postMultipart("/servlet/Checkin?id=" + document + "&a_content_type=crtext&checkin_version=2"
				+ LOGIN, null, null, "uploadFile", "checkin-me.txt", "Checked in.\n");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success><new id=\"" + document + "\"/>"), response.body());
		assertEquals("Checked in.\n", WebApp.get("/servlet/Download?id=" + document + "&event_name=d2_view" + LOGIN).body());
	}

	/** Checks the document out and in again as the version given (1 minor, 0 major), from a file of this machine. */
	private static void checkin(String version) throws Exception {
		// Resolved by DQL through the shared idOf helper, not by path.
		String document = idOf("select r_object_id from dm_document where object_name = 'version-me.txt'");
		HttpResponse<String> checkout = WebApp.postJson("/checkout/checkout", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		assertEquals(200, checkout.statusCode(), checkout.body());
		// The servlet receives the path and size of this temporary file as query parameters
		// instead of a multipart body.
		Path file = Files.createTempFile("checkin", ".txt");
		Files.writeString(file, "Checked in.\n");
		HttpResponse<String> response = WebApp.get("/servlet/Checkin?id=" + document + "&file=" + file + "&file_length=" + Files.size(file)
				+ "&a_content_type=crtext&checkin_version=" + version + LOGIN);
		assertEquals(200, response.statusCode(), response.body());
		// Both a new id and the old id must be reported, because this kind of checkin makes a new
		// object.
		assertTrue(response.body().contains("<success><new id=\"") && response.body().contains("<old id=\"" + document + "\"/>"), response.body());
	}

	@Test
	void checkinGivesTheNextMinorThenTheNextMajorVersion() throws Exception {
		WebApp.get("/servlet/Readiness");
		// The queries after each checkin expect the version labels: 1 takes 1.0 to the next minor,
		// 1.1, and 0 then takes 1.1 to the next major, 2.0; idOf's result is not used.
		checkin("1");
		idOf("select r_object_id from dm_document where object_name = 'version-me.txt' and any r_version_label = '1.1'");
		checkin("0");
		idOf("select r_object_id from dm_document where object_name = 'version-me.txt' and any r_version_label = '2.0'");
	}

	@Test
	void checkInWithLifeCycleGivesANewVersionWithTheNewContent() throws Exception {
		String document = idAt("/ContentTests/lifecycle-checkin-me.txt");
		WebApp.postJson("/checkout/checkout", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		// checkin_version 1 creates a new object, so its id must be read from the new element
		// rather than reused.
		HttpResponse<String> response = WebApp.postMultipart("/servlet/CheckInWithLifeCycle?id=" + document + "&a_content_type=crtext&checkin_version=1"
				+ LOGIN, null, null, "uploadFile", "lifecycle-checkin-me.txt", "Checked in with its lifecycle.\n");
		assertEquals(200, response.statusCode(), response.body());
		// Captures the 16-hex-digit id in the new element, which must be followed by the old
		// element naming the original document.
		Matcher version = Pattern.compile("<new id=\"([0-9a-f]{16})\"/><old id=\"" + document + "\"/>").matcher(response.body());
		assertTrue(version.find(), response.body());
		// The content is read through the new version's id, not the original's.
		assertEquals("Checked in with its lifecycle.\n", WebApp.get("/servlet/Download?id=" + version.group(1) + "&event_name=d2_view" + LOGIN).body());
	}

	@Test
	void doOperationSetsTheFileThatTheBranchCacheParked() throws Exception {
		String document = idAt("/ContentTests/bocs-me.txt");
		Path file = Files.createTempFile("parked", ".txt");
		Files.writeString(file, "Parked.\n");
		// origD2BocsServletName selects SetFile as the operation to run on the parked file, which
		// is given by its path and length.
		HttpResponse<String> response = WebApp.get("/servlet/DoOperation?origD2BocsServletName=SetFile&id=" + document + "&file=" + file
				+ "&file_length=" + Files.size(file) + "&format=crtext&event_name=d2_checkin" + LOGIN);
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("Parked.\n", WebApp.get("/servlet/Download?id=" + document + "&event_name=d2_view" + LOGIN).body());
	}

	/** An Outlook mail set as the content: its attachment is extracted for the import, and the parse leaves no temporary copies. */
	@Test
	void setFileOfAMailExtractsTheAttachmentAndLeavesNoTemporaryCopies() throws Exception {
		// Builds a minimal compound file with Apache POI: one attachment storage holding two
		// streams. The UTF-16LE stream supplies the name a.txt that the extraction uses below, and
		// the other holds its bytes A.\n.
		Path mail = Files.createTempFile("mail", ".msg");
		try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = Files.newOutputStream(mail)) {
			DirectoryEntry attachment = fs.getRoot().createDirectory("__attach_version1.0_#00000000");
			attachment.createDocument("__substg1.0_3707001F", new ByteArrayInputStream("a.txt".getBytes(StandardCharsets.UTF_16LE)));
			attachment.createDocument("__substg1.0_37010102", new ByteArrayInputStream("A.\n".getBytes(StandardCharsets.UTF_8)));
			fs.writeFilesystem(out);
		}
		// Names in the temporary directory before the upload, so the final check sees only what
		// the parse added.
		List<String> before = Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list());
		String document = idAt("/ContentTests/bocs-me.txt");
		// The mail is passed by ticket: FileTicketCache registers the file for jdoe and returns
		// the value used as ticket_id.
		HttpResponse<String> response = WebApp.get("/servlet/SetFile?id=" + document + "&format=msg&ticket_id="
				+ FileTicketCache.getInstance().getNewTicket("jdoe", mail.toFile()) + LOGIN);
		assertEquals(200, response.statusCode(), response.body());
		// The extracted attachment is expected in the temporary directory that MailUtils gives for
		// the document id.
		File extracted = new File(MailUtils.getTempDirectoryForId(document, null), "a.txt");
		assertEquals("A.\n", Files.readString(extracted.toPath()));
		// Cleans up the extraction made for this test before the directory listings are compared.
		MailUtils.cleanupExtractDir(extracted);
		// Any new name starting with msg would be a copy left by the parse, and the list must be
		// empty; the mail file made above starts with mail, so it is not counted.
		assertEquals(List.of(), Arrays.stream(new File(System.getProperty("java.io.tmpdir")).list())
				.filter(name -> name.startsWith("msg") && !before.contains(name)).collect(Collectors.toList()));
	}

	@Test
	void importStructureImportsTheUploadedFilesIntoANewFolder() throws Exception {
		// First pass: one file is uploaded with no last flag. The greedy regex keeps the last
		// serverPath attribute of the reply, and that value feeds the import XML of the second
		// pass.
		String serverPath = WebApp.postMultipart("/servlet/ImportStructure?fileName=part.txt&filePath=imported/sub" + LOGIN, null, null,
				"uploadFile", "part.txt", "A part.\n").body().replaceAll("(?s).*serverPath=\"([^\"]*)\".*", "$1");
		// last=true ends the import. The XML maps part.txt and its filePath to the stored
		// serverPath, and folder imported is made under contentId /ContentTests/Structures with
		// the config named Folder structure (%20 is the encoded space).
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportStructure?last=true&folder=imported&strucConf=Folder%20structure"
				+ "&masterId=" + idAt("/ContentTests/structure-master.txt") + "&contentId=" + idAt("/ContentTests/Structures") + LOGIN, null, null,
				"uploadFile", "import.xml", "<import><file fileName=\"part.txt\" filePath=\"imported/sub\" serverPath=\"" + serverPath + "\"/></import>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("importDone=\"true\"") && response.body().contains("path=\"/ContentTests/Structures/imported\""),
				response.body());
		// The file lands at folder, then filePath, then fileName:
		// /ContentTests/Structures/imported/sub/part.txt.
		assertEquals("A part.\n", WebApp.get("/servlet/Download?id=" + idAt("/ContentTests/Structures/imported/sub/part.txt")
				+ "&event_name=d2_view" + LOGIN).body());
	}

	/** The path of the URL that a route of the download service answers for the base URL http://localhost/d2fs. */
	private static String urlPath(String route, String request) throws Exception {
		// request is spliced between the context and baseUrl inside one JSON object, so it must be
		// comma-separated key/value pairs without braces.
		HttpResponse<String> response = WebApp.postJson(route, "{\"context\":" + CONTEXT + "," + request + ",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		return response.body().replaceAll("(?s).*?\"http://localhost/d2fs(/servlet/[^\"]*)\".*", "$1");
	}

	@Test
	void theUploadUrlsTakeTheFileWithTheTicketAndIdsOfTheirQuery() throws Exception {
		String document = idAt("/ContentTests/url-upload-me.txt");
		// Fields shared by the upload and checkin URL routes: page 0 in format crtext.
		String request = "\"objectId\":\"" + document + "\",\"pageNumber\":\"0\",\"formatName\":\"crtext\"";
		// The file is posted to the URL that the route built, so only the ticket and ids in its
		// query decide where it goes.
		WebApp.postMultipart(urlPath("/download/getUploadUrls", request), null, null, "uploadFile", "a.txt", "Uploaded.\n");
		assertEquals("Uploaded.\n", WebApp.get("/servlet/Download?id=" + document + "&event_name=d2_view" + LOGIN).body());
		WebApp.postJson("/checkout/checkout", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		// checkin_version 1 is sent as an extra form field. The old element names the document and
		// no new element carries its id, so a separate version object was made.
		HttpResponse<String> checkin = WebApp.postMultipart(urlPath("/download/getCheckinUrls", request), "checkin_version", "1", "uploadFile", "a.txt", "In.\n");
		assertTrue(checkin.body().contains("<old id=\"" + document + "\"/>") && !checkin.body().contains("<new id=\"" + document), checkin.body());
		String serverPath = WebApp.postMultipart("/servlet/ImportStructure?fileName=url.txt&filePath=url-imported" + LOGIN, null, null,
				"uploadFile", "url.txt", "A part.\n").body().replaceAll("(?s).*serverPath=\"([^\"]*)\".*", "$1");
		// The same two-pass import as above, with the second pass sent to the URL that
		// getImportStructureUrls builds from the master, folder path, config name and content id.
		HttpResponse<String> structure = WebApp.postMultipart(urlPath("/download/getImportStructureUrls", "\"masterId\":\"" + idAt("/ContentTests/url-structure-master.txt")
				+ "\",\"folderPath\":\"url-imported\",\"structureConfigName\":\"Folder structure\",\"contentId\":\"" + idAt("/ContentTests/Structures") + "\""),
				"last", "true", "uploadFile", "import.xml", "<import><file fileName=\"url.txt\" filePath=\"url-imported\" serverPath=\"" + serverPath + "\"/></import>");
		assertTrue(structure.body().contains("importDone=\"true\"") && structure.body().contains("path=\"/ContentTests/Structures/url-imported\""), structure.body());
	}
}
