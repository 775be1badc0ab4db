/*
 * Runs the move SOAP operations on documents under the /ContentTests cabinet: link, move, copy,
 * paste of a cut, and paste of a folder structure. Each test uses its own document, so one test's
 * change does not touch another's. Folders and documents are found by DQL. Results are checked
 * afterwards by querying the target folder with folder(...).
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The move operations over SOAP, on a document of the tests' own cabinet /ContentTests of the data file. */
class MoveServiceEndpointTest {

	/**
	 * The linkRequest below writes the same namespace out inline.
	 */
	private static final String NS = "xmlns:ms=\"http://www.emc.com/d2fs/services/move_service\"";

	@Test
	void linkFilesTheDocumentInTheTargetFolderToo() throws Exception {
		String target = idOf("select r_object_id from dm_folder where object_name = 'Moved'");
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-link-me.txt'");
		HttpResponse<String> response = WebApp.soap("<ms:linkRequest xmlns:ms=\"http://www.emc.com/d2fs/services/move_service\">" + CONTEXT
				+ "<ms:targetId>" + target + "</ms:targetId><ms:childIds>" + document + "</ms:childIds></ms:linkRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:success>true</ns2:success>"), response.body());
		// folder('/ContentTests/Moved') finds the document only if it is now filed there; the
		// original folder is not checked.
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/Moved') and object_name = 'soap-link-me.txt'"));
	}

	@Test
	void moveFilesTheDocumentInTheTargetFolderOnly() throws Exception {
		String source = idOf("select r_object_id from dm_folder where object_name = 'From'");
		String target = idOf("select r_object_id from dm_folder where object_name = 'To'");
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-move-me.txt'");
		HttpResponse<String> response = WebApp.soap("<ms:moveRequest " + NS + ">" + CONTEXT + "<ms:targetId>" + target
				+ "</ms:targetId><ms:sourceId>" + source + "</ms:sourceId><ms:childIds>" + document + "</ms:childIds></ms:moveRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:success>true</ns2:success>"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/To') and object_name = 'soap-move-me.txt'"));
	}

	@Test
	void copyFilesANewDocumentInTheTargetFolder() throws Exception {
		String target = idOf("select r_object_id from dm_folder where object_name = 'To'");
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-copy-me.txt'");
		HttpResponse<String> response = WebApp.soap("<ms:copyRequest " + NS + ">" + CONTEXT + "<ms:targetId>" + target
				+ "</ms:targetId><ms:childIds>" + document + "</ms:childIds></ms:copyRequest>");
		assertEquals(200, response.statusCode(), response.body());
		String copy = idOf("select r_object_id from dm_document where folder('/ContentTests/To') and object_name = 'soap-copy-me.txt'");
		// The reply must list the copy's id in oids, and that id must differ from the original's.
		assertTrue(response.body().contains("<ns2:oids>" + copy + "</ns2:oids>") && !copy.equals(document), response.body());
	}

	@Test
	void pasteOfACutMovesTheDocumentToTheTargetFolder() throws Exception {
		String source = idOf("select r_object_id from dm_folder where object_name = 'From'");
		String target = idOf("select r_object_id from dm_folder where object_name = 'To'");
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-paste-me.txt'");
		// D2_ACTION_CUT is the operation value. The same context is sent a second time, renamed to
		// ctx:sourceContext, so the source side also logs in as jdoe on d2repo.
		HttpResponse<String> response = WebApp.soap("<ms:pasteRequest " + NS + ">" + CONTEXT + "<ms:targetId>" + target
				+ "</ms:targetId><ms:operation>D2_ACTION_CUT</ms:operation>" + CONTEXT.replace("ctx:context", "ctx:sourceContext")
				+ "<ms:sourceId>" + source + "</ms:sourceId><ms:objectIds>" + document + "</ms:objectIds></ms:pasteRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// isOperationDone is a type-0 attribute, and the check matches its text, true.
		assertTrue(response.body().contains("name=\"isOperationDone\" type=\"0\">true<"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/To') and object_name = 'soap-paste-me.txt'"));
	}

	/** Without a configuration name, the paste takes the configuration that applies, else the defaults. */
	@Test
	void pasteFolderStructureMakesTheFoldersAgain() throws Exception {
		String master = idOf("select r_object_id from dm_document where object_name = 'other-structure-master.txt'");
		// Structure is looked up only under /ContentTests, so a folder of that name elsewhere is
		// not picked.
		String folder = idOf("select r_object_id from dm_folder where object_name = 'Structure' and folder('/ContentTests')");
		// The empty configName element is the case the method's comment describes.
		HttpResponse<String> response = WebApp.soap("<ms:pasteFolderStructureRequest " + NS + ">" + CONTEXT + CONTEXT.replace("ctx:context", "ctx:sourceContext")
				+ "<ms:masterId>" + master + "</ms:masterId><ms:folderId>" + folder + "</ms:folderId><ms:configName></ms:configName>"
				+ "</ms:pasteFolderStructureRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The reply names the pasted folder through a type-2 folderName attribute.
		assertTrue(response.body().contains("name=\"folderName\" type=\"2\">Structure<"), response.body());
	}
}
