/*
 * Exercises the link, move, paste, copy and folder-structure routes on documents of /ContentTests,
 * with each test naming a different document so that the tests do not act on one another's
 * objects. Ids are found with ContentServiceControllerTest.idOf from a select query and sent with
 * that class's shared CONTEXT. Each outcome is checked twice: in the reply, and by looking again
 * in the repository, either with idOf queries that filter by folder or directly through Broker's
 * d2repo Repository.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;
import repository.standin.Repository;

/** The move routes, on the documents of the tests' own cabinet /ContentTests of the data file. */
class MoveServiceControllerTest {

	@Test
	void linkFilesTheDocumentInTheTargetFolderToo() throws Exception {
		// Folders and documents are found by object name alone, so each name must be unique in the
		// data file.
		String target = idOf("select r_object_id from dm_folder where object_name = 'Moved'");
		String document = idOf("select r_object_id from dm_document where object_name = 'link-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/link", "{\"context\":" + CONTEXT + ",\"targetId\":\"" + target
				+ "\",\"childIds\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"success\":true"), response.body());
		// Both folder-filtered lookups return the same id, which means linking adds the second
		// folder without removing the first.
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/Moved') and object_name = 'link-me.txt'"));
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests') and object_name = 'link-me.txt'"));
		// Repeating the same link must be refused with this message. Only the body is checked
		// here, not the status.
		assertTrue(WebApp.postJson("/link", "{\"context\":" + CONTEXT + ",\"targetId\":\"" + target + "\",\"childIds\":\"" + document + "\"}")
				.body().contains("The object link-me.txt is already linked there."));
	}

	@Test
	void moveByPathTakesTheDocumentFromTheSourceFolder() throws Exception {
		// In the format string, %1$s is the target Moved, %2$s the source cabinet and %3$s the
		// document. This path form puts all three ids in the URL.
		assertMovedToMoved("path-move-me.txt", "/move/%1$s/%2$s/%3$s");
	}

	@Test
	void pasteByPathCutsTheDocumentFromTheSourceFolder() throws Exception {
		assertMovedToMoved("path-paste-me.txt", "/paste/%1$s/%3$s?operation=D2_ACTION_CUT&sourceId=%2$s");
	}

	/** Posts the route (with the ids of Moved, of /ContentTests and of the document), then checks that the document went from one to the other. */
	private static void assertMovedToMoved(String name, String route) throws Exception {
		String target = idOf("select r_object_id from dm_folder where object_name = 'Moved'");
		String source = idOf("select r_object_id from dm_cabinet where object_name = 'ContentTests'");
		String document = idOf("select r_object_id from dm_document where object_name = '" + name + "'");
		// The ids travel in the URL, so the body is the bare CONTEXT alone, not wrapped in a
		// "context" key.
		HttpResponse<String> response = WebApp.postJson(String.format(route, target, source, document), CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		Repository repository = Broker.getDefault().getRepository("d2repo");
		assertEquals(document, repository.getIdByPath("/ContentTests/Moved/" + name));
		// getIdByPath gives null for the old path, so a document left in both folders fails here.
		assertNull(repository.getIdByPath("/ContentTests/" + name));
	}

	@Test
	void moveFilesTheDocumentInTheTargetFolderOnly() throws Exception {
		String source = idOf("select r_object_id from dm_folder where object_name = 'From'");
		String target = idOf("select r_object_id from dm_folder where object_name = 'To'");
		String document = idOf("select r_object_id from dm_document where object_name = 'move-me.txt'");
		// Unlike the link request, this one names sourceId, the folder the document must leave.
		HttpResponse<String> response = WebApp.postJson("/move", "{\"context\":" + CONTEXT + ",\"targetId\":\"" + target
				+ "\",\"sourceId\":\"" + source + "\",\"childIds\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"success\":true"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/To') and object_name = 'move-me.txt'"));
		// Absence is checked through the DQL content route, whose reply holds an empty item array
		// when no row matches.
		assertTrue(WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT + ",\"dql\":\"select r_object_id from dm_document"
				+ " where folder('/ContentTests/From') and object_name = 'move-me.txt'\"}").body().contains("\"item\":[]"));
	}

	@Test
	void copyFilesANewDocumentInTheTargetFolder() throws Exception {
		String target = idOf("select r_object_id from dm_folder where object_name = 'To'");
		String document = idOf("select r_object_id from dm_document where object_name = 'copy-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/copy", "{\"context\":" + CONTEXT + ",\"targetId\":\"" + target
				+ "\",\"childIds\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		String copy = idOf("select r_object_id from dm_document where folder('/ContentTests/To') and object_name = 'copy-me.txt'");
		// The reply's oids must be the id of the new document in To, and that id must differ from
		// the original's.
		assertTrue(response.body().contains("\"oids\":\"" + copy + "\"") && !copy.equals(document), response.body());
		// The original stays in From with its id unchanged.
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/From') and object_name = 'copy-me.txt'"));
	}

	@Test
	void pasteOfACopyAsksForTheImportDialogOfTheCreationProfile() throws Exception {
		String source = idOf("select r_object_id from dm_folder where object_name = 'From'");
		String target = idOf("select r_object_id from dm_folder where object_name = 'To'");
		String document = idOf("select r_object_id from dm_document where object_name = 'paste-me.txt'");
		// sourceContext repeats the same context, and operation is a copy rather than the cut used
		// by the path paste.
		HttpResponse<String> response = WebApp.postJson("/paste", "{\"context\":" + CONTEXT + ",\"targetId\":\"" + target
				+ "\",\"operation\":\"D2_ACTION_COPY\",\"sourceContext\":" + CONTEXT + ",\"sourceId\":\"" + source
				+ "\",\"objectIds\":\"" + document + "\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		// A copy paste answers with isFileImportNeeded set to "true", the value written as a
		// string.
		assertTrue(response.body().contains("{\"value\":\"true\",\"name\":\"isFileImportNeeded\""), response.body());
		// The original document is still filed in From after the paste.
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/From') and object_name = 'paste-me.txt'"));
	}

	/** The structure of /ContentTests/Structure is made again, its document a copy of the master, which the paste destroys. */
	@Test
	void pasteFolderStructureMakesTheFoldersAndDocumentsAgain() throws Exception {
		Repository repository = Broker.getDefault().getRepository("d2repo");
		String master = idOf("select r_object_id from dm_document where object_name = 'paste-structure-master.txt'");
		HttpResponse<String> response = WebApp.postJson("/pasteFolderStructure", "{\"context\":" + CONTEXT + ",\"sourceContext\":" + CONTEXT
				+ ",\"masterId\":\"" + master + "\",\"folderId\":\"" + repository.getIdByPath("/ContentTests/Structure")
				+ "\",\"configName\":\"Folder structure\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		// Captures the 16 lowercase hex characters of the new folderId entry. find() must run
		// before group(1) is read.
		Matcher folder = Pattern.compile("\\{\"value\":\"([0-9a-f]{16})\",\"name\":\"folderId\"").matcher(response.body());
		assertTrue(folder.find() && response.body().contains("{\"value\":\"Structure\",\"name\":\"folderName\""), response.body());
		// The returned ids are ignored, so these two lines check only that idOf completes for a
		// Drafts folder and a plan.txt document inside the new folder.
		idOf("select r_object_id from dm_folder where object_name = 'Drafts' and folder(id('" + folder.group(1) + "'))");
		idOf("select r_object_id from dm_document where object_name = 'plan.txt' and folder(id('" + folder.group(1) + "'))");
		assertNull(repository.getObject(master));
	}
}
