/*
 * Drives the /dialog routes of the running web application with JSON posts and checks the answers
 * against objects in the d2repo repository. Many tests find an object id with idOf, post a
 * getDialog request, and search the dialog XML for expected elements. That XML arrives
 * Base64-encoded and gzipped in the xmlData field. validDialog tests save values, then query the
 * repository or reopen the dialog to see the change. Workflow tests launch a workflow under a name
 * of their own through WorkflowServiceControllerTest and find its task or tracker by that name.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

/** The dialog routes, through the started web application and the repository of the data file. */
class DialogServiceControllerTest {

	/**
	 * Opens the properties of readme.txt and unpacks the dialog by hand, with the same steps as
	 * unzipped, and also checks that the answer is typed dialog.
	 */
	@Test
	void getDialogBuildsThePropertiesOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/dialog/getDialog",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		// Base64 text holds no quote, so the pattern [^"]+ captures the whole xmlData value up to
		// its closing quote.
		Matcher data = Pattern.compile("\"xmlData\":\"([^\"]+)\"").matcher(response.body());
		assertTrue(data.find() && response.body().contains("\"type\":\"dialog\""), response.body());
		// Base64 decoding gives gzip bytes, GZIPInputStream inflates them, and the result is read
		// as UTF-8 XML.
		String xml = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.group(1)))).readAllBytes(),
				StandardCharsets.UTF_8);
		// The text field for object_name carries the document name as its value.
		assertTrue(xml.contains("<text id=\"object_name\" label=\"object_name\" value=\"readme.txt\""), xml);
	}

	/** The XML of the dialog that getDialog answers, unzipped. */
	private static String dialogOf(String fields) throws Exception {
		// fields is spliced in right after the context and must start with a comma, for example
		// ,"dialogName":"PreferencesDialog","attribute":[] for a dialog opened on no object.
		return unzipped(WebApp.postJson("/dialog/getDialog", "{\"context\":" + CONTEXT + fields + "}"));
	}

	/**
	 * Fails the test unless the status is 200 and the body has an xmlData value, then returns that
	 * value Base64-decoded and gunzipped as UTF-8 XML.
	 */
	private static String unzipped(HttpResponse<String> response) throws Exception {
		assertEquals(200, response.statusCode(), response.body());
		Matcher data = Pattern.compile("\"xmlData\":\"([^\"]+)\"").matcher(response.body());
		assertTrue(data.find(), response.body());
		return new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.group(1)))).readAllBytes(),
				StandardCharsets.UTF_8);
	}

	@Test
	void getDialogShowsThePermissionsOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"PermissionsDialog\",\"attribute\":[]");
		// The permissions page names the ACL of readme.txt, default_acl, in its object_name field,
		// and the _xpermit text field must appear exactly as written.
		assertTrue(xml.contains("<text id=\"object_name\" label=\"object_name\" value=\"default_acl\""), xml);
		assertTrue(xml.contains("<text id=\"_xpermit\" label=\"_xpermit\" value=\"\"/>"), xml);
	}

	@Test
	void getDialogShowsThePreferencesOfTheUser() throws Exception {
		// No id is sent, since the preferences belong to the user of the context; only the
		// presence of each field is checked, not its value.
		String xml = dialogOf(",\"dialogName\":\"PreferencesDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<text id=\"portal_menu_position\" label=\"portal_menu_position\" value=\""), xml);
		assertTrue(xml.contains("<text id=\"pagination_number\" label=\"pagination_number\" value=\""), xml);
	}

	@Test
	void getDialogOffersTheVersionsOfACheckin() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"CheckinDialog\",\"attribute\":[]");
		assertTrue(xml.contains("id=\"checkin_version\""), xml);
		// Among the checkin versions, an option whose value is 0 must be offered; its label is not
		// checked.
		assertTrue(xml.contains("<o v=\"0\" l=\""), xml);
	}

	@Test
	void getDialogOffersTheTasksOfTheActivityByTheirPerformers() throws Exception {
		// The workflow launched under a name used by no other test gives a Review task, and its
		// tracker is found by that same name.
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST delegate dialog"), "Review");
		String tracker = idOf("select r_object_id from d2c_workflow_tracker where object_name = 'REST delegate dialog'");
		// Besides the task id, this dialog needs the tracker id and the activity, Review, as extra
		// attributes.
		String xml = dialogOf(",\"id\":\"" + task + "\",\"dialogName\":\"TaskDelegateWfManagerDialog\",\"attribute\":["
				+ "{\"name\":\"workflowTrackerId\",\"type\":\"2\",\"value\":\"" + tracker + "\"},"
				+ "{\"name\":\"contextType\",\"type\":\"2\",\"value\":\"Review\"}]");
		// Each option pairs a task id as value with its performer's name as label; here it is the
		// launched task.
		assertTrue(xml.contains("v=\"" + task + "\" l=\"John Doe\""), xml);
		assertTrue(xml.contains("<combo id=\"delegate_to\" asynchronous=\"true\""), xml);
	}

	@Test
	void getDialogOffersTheVersionsToDelete() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"DestroyDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<combo id=\"version\" label=\"version\">") && xml.contains("id=\"buttonOkForAll\""), xml);
	}

	@Test
	void getDialogPreparesTheMailOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"SendmailDialog\",\"attribute\":[]");
		assertTrue(xml.contains("label=\"Send by mail\"") && xml.contains("<text id=\"address\""), xml);
	}

	@Test
	void getDialogsOfAHyperlinkShowItsPageShiftAndItsVersion() throws Exception {
		// The same link is opened in two dialogs: the page shift offers a target option, and the
		// version change shows the link's name and a version field.
		String link = idOf("select r_object_id from d2_link where object_name = 'shift link'");
		assertTrue(dialogOf(",\"id\":\"" + link + "\",\"dialogName\":\"ShiftpageHyperlinkDialog\",\"attribute\":[]").contains("<o v=\"target\""));
		String xml = dialogOf(",\"id\":\"" + link + "\",\"dialogName\":\"ChangeVersionHyperlinkDialog\",\"attribute\":[]");
		assertTrue(xml.contains("value=\"shift link\"") && xml.contains("<text id=\"version\""), xml);
	}

	@Test
	void getDialogOffersTheDelegatesOfATask() throws Exception {
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST task delegate dialog"), "Review");
		String xml = dialogOf(",\"id\":\"" + task + "\",\"dialogName\":\"TaskDelegateDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<combo id=\"delegate_to\" asynchronous=\"true\""), xml);
		// The combo's assistance_dql attribute holds the query behind the delegate list, and it is
		// sent back unchanged as the dql attribute of getOptions.
		Matcher dql = Pattern.compile("assistance_dql=\"([^\"]+)\"").matcher(xml);
		assertTrue(dql.find(), xml);
		assertDelegates(attribute("dql", dql.group(1)));
	}

	/** getOptions of the assistance that the attributes name lists both users, and only dmadmin under the filter "dm". */
	private static void assertDelegates(String attributes) throws Exception {
		// Both calls send the same attributes. The second adds a filter of dm, so its options must
		// narrow to the names that match.
		String all = WebApp.postJson("/dialog/getOptions", "{\"context\":" + CONTEXT + ",\"attribute\":[" + attributes + "]}").body();
		String dm = WebApp.postJson("/dialog/getOptions", "{\"context\":" + CONTEXT + ",\"attribute\":[" + attributes + ","
				+ attribute("filter", "dm") + "]}").body();
		// getOptions returns its option XML inside a JSON string, so quotes appear escaped in the
		// raw body; that is why each expected quote is written as a backslash and a quote.
		assertTrue(all.contains("<o v=\\\"John Doe\\\"") && all.contains("<o v=\\\"dmadmin\\\""), all);
		assertTrue(dm.contains("<o v=\\\"dmadmin\\\"") && !dm.contains("John Doe"), dm);
	}

	@Test
	void getOptionsOffersTheDelegatesOfANewDelegation() throws Exception {
		// The same delegate list is reached here through a dialog name and a field name, instead
		// of a query taken from a dialog.
		assertDelegates(attribute("dialog_name", "DelegationDialog") + "," + attribute("field_name", "user_to"));
	}

	@Test
	void propertiesOfAUserAndOfAGroupOpenAndTheGroupIsSaved() throws Exception {
		String jdoe = idOf("select r_object_id from dm_user where user_name = 'John Doe'");
		String group = idOf("select r_object_id from dm_group where group_name = 'admingroup'");
		String xml = dialogOf(",\"id\":\"" + jdoe + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[]");
		// The user's id directly follows the current_user tag, and the user of the context is
		// shown as no super user.
		assertTrue(xml.contains("<current_user is_super_user=\"false\">" + jdoe), xml);
		xml = dialogOf(",\"id\":\"" + group + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<text id=\"group_admin\" label=\"Group administrator\""), xml);
		// The group is saved with every jdoe in the context replaced by dmadmin, so this write
		// runs under another login than the reads above.
		HttpResponse<String> response = WebApp.postJson("/dialog/validDialog", "{\"context\":" + CONTEXT.replace("jdoe", "dmadmin") + ",\"id\":\""
				+ group + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[" + attribute("description", "Administrators of d2repo") + ","
				+ attribute("users_names", "dmadmin") + "]}");
		assertTrue(response.body().contains("<success "), response.body());
		// A query on both new values must return the same group id, which shows the save reached
		// the repository.
		assertEquals(group, idOf("select r_object_id from dm_group where description = 'Administrators of d2repo' and any users_names = 'dmadmin'"));
	}

	/** The answer of validDialog to the fields given. */
	private static String validOf(String fields) throws Exception {
		// Checks only the status and returns the body for the caller to test, for a success
		// element or a workflow id.
		HttpResponse<String> response = WebApp.postJson("/dialog/validDialog", "{\"context\":" + CONTEXT + fields + "}");
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	/**
	 * Builds one attribute entry of type 2. Name and value are put between quotes as given, so
	 * they must hold no quote or backslash. For example, attribute("filter", "dm") gives
	 * {"name":"filter","type":"2","value":"dm"}.
	 */
	private static String attribute(String name, String value) {
		return "{\"name\":\"" + name + "\",\"type\":\"2\",\"value\":\"" + value + "\"}";
	}

	@Test
	void getDialogOpensANewSearchOnTheDefaultType() throws Exception {
		String xml = dialogOf(",\"dialogName\":\"AdvancedSearchDialog\",\"attribute\":[]");
		// s="true" marks the preselected type, and attr lists a field of that type with t 2, the
		// same type code that the attribute helper sends.
		assertTrue(xml.contains("<o v=\"dm_document\" l=\"dm_document\" s=\"true\"/>"), xml);
		assertTrue(xml.contains("<attr n=\"object_name\" t=\"2\"/>"), xml);
	}

	@Test
	void getDialogOpensANewSearchFromADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// Opened from a document, the search still preselects dm_document.
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"AdvancedSearchDialog\",\"attribute\":[]");
		assertTrue(xml.contains("<o v=\"dm_document\" l=\"dm_document\" s=\"true\"/>"), xml);
	}

	@Test
	void getDialogShowsThePropertyPageOfAChangeOfState() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// dialog_lifecycle names the property configuration, Document properties, whose page the
		// state change shows.
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"ChangeStateDialog\",\"attribute\":["
				+ attribute("dialog_lifecycle", "Document properties") + "]");
		assertTrue(xml.contains("id=\"ChangeStateDialog\"") && xml.contains("value=\"readme.txt\""), xml);
	}

	@Test
	void getDialogShowsTheFieldsOfAQueryForm() throws Exception {
		String form = idOf("select r_object_id from d2_queryform_config where object_name = 'Document form'");
		String xml = dialogOf(",\"id\":\"" + form + "\",\"dialogName\":\"QueryFormDialog\",\"attribute\":[]");
		// The dialog carries the form's configuration name and a text field for the query's
		// object_name.
		assertTrue(xml.contains("id=\"QueryFormDialog\" config=\"Document form\"") && xml.contains("<text id=\"object_name\""), xml);
	}

	@Test
	void validDialogUpdatesTheDocumentsOfAMassUpdate() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'mass-update-me.txt'");
		// fields ends inside the open attribute array, so each use appends either a closing
		// bracket or more attributes followed by one.
		String fields = ",\"id\":\"" + document + "\",\"dialogName\":\"MassUpdateDialog\",\"attribute\":["
				+ attribute("config_name", "Document mass update");
		assertTrue(dialogOf(fields + "]").contains("value=\"mass-update-me.txt\""));
		// list names the fields to save, here only title, and the title attribute carries the new
		// value.
		assertTrue(validOf(fields + "," + attribute("list", "title") + "," + attribute("title", "Mass updated") + "]").contains("<success "));
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'mass-update-me.txt' and title = 'Mass updated'"));
	}

	@Test
	void validDialogPreparesTheDistributionToItsRecipients() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'distribute-me.txt'");
		String fields = ",\"id\":\"" + document + "\",\"dialogName\":\"DistributionDialog\",\"attribute\":["
				+ attribute("config_name", "Document distribution");
		assertTrue(validOf(fields + "," + attribute("list", "recipients") + "," + attribute("recipients", "jdoe\u00acdmadmin") + "]")
				.contains("<success/>"));
		String xml = dialogOf(fields + "]");
		// Reopening the dialog shows both recipients selected, read back from the saved
		// distribution.
		assertTrue(xml.contains("<o v=\"jdoe\" l=\"jdoe\" s=\"true\"/>") && xml.contains("<o v=\"dmadmin\" l=\"dmadmin\" s=\"true\"/>"), xml);
	}

	@Test
	void validDialogLaunchesTheWorkflowOfTheLaunchDialog() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String fields = ",\"id\":\"" + readme + "\",\"dialogName\":\"D2WorkflowLaunchDialog\",\"attribute\":[" + attribute("config", "Review");
		// With config Review, the launch dialog offers readme.txt as a master document, with its
		// id as value and its name as label.
		assertTrue(dialogOf(fields + "]").contains("<o v=\"" + readme + "\" l=\"readme.txt\"/>"));
		// A name and the master document id are enough for the launch, and the answer carries
		// workflow_id=.
		assertTrue(validOf(fields + "," + attribute("name", "REST dialog launch") + "," + attribute("add_master_document_id", readme) + "]")
				.contains("workflow_id="));
		idOf("select r_object_id from d2c_workflow_tracker where object_name = 'REST dialog launch'");
	}

	@Test
	void getDialogOffersTheNextTasksOfATask() throws Exception {
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST task dialog"), "Review");
		// operation forward asks for the tasks that follow Review, and Approve must be the
		// preselected one.
		String xml = dialogOf(",\"id\":\"" + task + "\",\"dialogName\":\"TaskDialog\",\"attribute\":[" + attribute("operation", "forward") + "]");
		assertTrue(xml.contains("l=\"Approve\" s=\"true\"/>") && xml.contains("<task operation=\"forward\">"), xml);
	}

	@Test
	void getDialogShowsThePerformersOfAWorkflow() throws Exception {
		WorkflowServiceControllerTest.launch("REST performer dialog");
		String tracker = idOf("select r_object_id from d2c_workflow_tracker where object_name = 'REST performer dialog'");
		String xml = dialogOf(",\"id\":\"" + tracker + "\",\"dialogName\":\"TaskPerformerDialog\",\"attribute\":[]");
		// The dialog on the tracker shows the workflow's name and a contentPerformers element.
		assertTrue(xml.contains("value=\"REST performer dialog\"") && xml.contains("id=\"contentPerformers\""), xml);
	}

	@Test
	void validDialogAttachesADocumentToTheWorkflowOfATask() throws Exception {
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST attachments dialog"), "Review");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		String fields = ",\"id\":\"" + task + "\",\"dialogName\":\"WorkflowManageAttachmentsDialog\",\"attribute\":[";
		// For this save only the status is checked; its effect shows when the dialog is reopened
		// below.
		validOf(fields + attribute("add_document_id", summary) + "]");
		String xml = dialogOf(fields + "]");
		assertTrue(xml.contains("<o v=\"" + summary + "\" l=\"summary.xml\"/>"), xml);
	}

	@Test
	void getDialogComparesTheVersionWithTheCurrentOne() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"LocateObjectDialog\",\"attribute\":["
				+ attribute("current_version_id", readme) + "]");
		assertTrue(xml.contains("id=\"current_object_name\" readonly=\"true\" label=\"current_object_name\" value=\"readme.txt\"/>"), xml);
	}

	@Test
	void getDialogOffersTheBindingsOfAReference() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"ReferenceDialog\",\"attribute\":[]");
		// The EXACT_ID binding is labelled with the version 1.0 of readme.txt.
		assertTrue(xml.contains("v=\"EXACT_ID\" l=\"This version (1.0)\""), xml);
	}

	@Test
	void getDialogOffersTheLinkToThePagesOfAPdf() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"HyperlinkDialog\",\"attribute\":[]");
		// The dialog must carry link_type 1, the tree-hyperlinks element and the id of readme.txt.
		assertTrue(xml.contains("link_type=\"1\"") && xml.contains("id=\"tree-hyperlinks\"") && xml.contains("r_object_id=\"" + readme + "\""), xml);
	}

	@Test
	void getDialogNamesTheFolderAndTheFilesThatAreImported() throws Exception {
		// Adds a uid of dialog-import as the first key of the context; contextUIDSource in both
		// requests below names that same uid.
		String context = CONTEXT.replaceFirst("\\{", "{\"uid\":\"dialog-import\",");
		String projects = idOf("select r_object_id from dm_folder where object_name = 'Projects'");
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// pasteMulti with a folder id is answered by the folder's id and name.
		HttpResponse<String> folder = WebApp.postJson("/dialog/getDialog", "{\"context\":" + context + ",\"dialogName\":\"ImportFolderDialog\",\"attribute\":["
				+ attribute("pasteMode", "pasteMulti") + "," + attribute("folderId", projects) + "," + attribute("contextUIDSource", "dialog-import") + "]}");
		assertTrue(unzipped(folder).contains("objectId=\"" + projects + "\" value=\"Projects\""));
		// pasteSingle with a file id lists that file, preselected.
		HttpResponse<String> files = WebApp.postJson("/dialog/getDialog", "{\"context\":" + context + ",\"dialogName\":\"MultiImportDialog\",\"attribute\":["
				+ attribute("pasteMode", "pasteSingle") + "," + attribute("filesId", readme) + "," + attribute("contextUIDSource", "dialog-import") + "]}");
		assertTrue(unzipped(files).contains("<o v=\"" + readme + "\" l=\"readme.txt\" s=\"true\"/>"));
	}

	@Test
	void getDialogSaysThatTheAnnotationsAreControlled() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String xml = dialogOf(",\"id\":\"" + readme + "\",\"dialogName\":\"AnnotationControlDialog\",\"attribute\":[]");
		// The dialog holds a control_message field whose value states that the annotations are
		// controlled.
		assertTrue(xml.contains("id=\"control_message\"") && xml.contains("value=\"The annotations of this document are controlled.\""), xml);
	}

	@Test
	void validDialogGivesTheNewDelegationItsDelegate() throws Exception {
		assertTrue(validOf(",\"dialogName\":\"DelegationDialog\",\"attribute\":[" + attribute("mode", "create") + ","
				+ attribute("list", "object_name\u00acuser_to\u00acdate_begin\u00actitle") + "," + attribute("object_name", "John Doe") + ","
				+ attribute("user_to", "dmadmin") + "," + attribute("date_begin", "01/01/2099") + "," + attribute("title", "REST dialog delegation") + "]")
				.contains("<success "));
		idOf("select r_object_id from d2c_delegation where title = 'REST dialog delegation' and user_to = 'dmadmin'");
	}

	@Test
	void isMemberOfGroupFindsTheGroupOfTheUser() throws Exception {
		// groupCondition names the group contributors, to which the user of the context must
		// belong.
		HttpResponse<String> response = WebApp.postJson("/dialog/isMemberOfGroup", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"groupCondition\",\"type\":\"2\",\"value\":\"contributors\"},"
				+ "{\"name\":\"groupDependency\",\"type\":\"2\",\"value\":\"\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void getImportValuesUrlPointsAtTheImportServlet() throws Exception {
		// The context gets uid u1, and the URL must repeat it along with the repository and login
		// of the context.
		HttpResponse<String> response = WebApp.postJson("/dialog/getImportValuesUrl",
				"{\"context\":" + CONTEXT.replaceFirst("\\{", "{\"uid\":\"u1\",") + ",\"baseUrl\":\"http://localhost/d2fs\",\"separator\":\";\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The URL is baseUrl followed by /servlet/ImportValues. The separator ; comes
		// percent-encoded as %3B, and the password value is not checked.
		assertTrue(response.body().contains("\"result\":\"http://localhost/d2fs/servlet/ImportValues?uid=u1&_docbase=d2repo&_username=jdoe&_password=")
				&& response.body().contains("&separator=%3B"), response.body());
	}

	@Test
	void cancelDialogClosesThePropertiesOfADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/dialog/cancelDialog",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		// cancelDialog answers in xmlContent rather than xmlData, and that content starts with
		// <success/>.
		assertTrue(response.body().contains("\"xmlContent\":\"<success/>"), response.body());
	}

	@Test
	void validDialogSavesTheNewTitleOfADocument() throws Exception {
		// Uses its own document, title-me.txt, so the changed title never touches readme.txt,
		// which other tests open.
		String document = idOf("select r_object_id from dm_document where object_name = 'title-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/dialog/validDialog", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"dialogName\":\"PropertiesDialog\",\"attribute\":[{\"name\":\"list\",\"type\":\"2\",\"value\":\"title\"},"
				+ "{\"name\":\"title\",\"type\":\"2\",\"value\":\"New title\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The body is raw JSON, so the success element is matched as text: <success followed by a
		// space.
		assertTrue(response.body().contains("\"xmlContent\":\"<success "), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'title-me.txt' and title = 'New title'"));
	}

	@Test
	void getTaxonomyGivesTheLevelOfTheTaxonomyOfAPropertyPage() throws Exception {
		// Opens the property page of a dm_document in the same context before asking for the
		// taxonomy; this answer is not checked.
		WebApp.postJson("/dialog/getDialog", "{\"context\":" + CONTEXT + ",\"dialogName\":\"PropertiesDialog\",\"attribute\":["
				+ "{\"name\":\"r_object_type\",\"type\":\"2\",\"value\":\"dm_document\"}]}");
		// Asks for level 0 of the Places taxonomy in the Document properties configuration.
		HttpResponse<String> response = WebApp.postJson("/dialog/getTaxonomy", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"name\",\"type\":\"2\",\"value\":\"Places\"},"
				+ "{\"name\":\"config\",\"type\":\"2\",\"value\":\"Document properties\"},"
				+ "{\"name\":\"level\",\"type\":\"2\",\"value\":\"0\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The whole data document is compared, with line breaks and quotes as they appear escaped
		// in JSON: one row whose v0 is Europe.
		assertTrue(response.body().contains("\"xmlContent\":\"<data>\\n  <row v0=\\\"Europe\\\"/>\\n</data>\\n\""), response.body());
	}

	@Test
	void getDialogFillsAListFromTheValueAutoselectedInAnother() throws Exception {
		String xml = dialogOf(",\"dialogName\":\"PropertiesDialog\",\"attribute\":[" + attribute("r_object_type", "dm_document") + ","
				+ attribute("property_config", "Document owner properties") + "]");
		// (?s) lets . cross line breaks, and matches needs the whole text, hence .* at both ends.
		// The first option after the reviewer element's opening tag, with only whitespace between,
		// must be dmadmin.
		assertTrue(xml.matches("(?s).*id=\"reviewer\"[^>]*>\\s*<o v=\"dmadmin\" l=\"dmadmin\".*"), xml);
	}

	@Test
	void getLabelsGivesTheLabelsOfTheDialog() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/dialog/getLabels", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"dialog\",\"type\":\"2\",\"value\":\"PropertiesDialog\"},"
				+ "{\"name\":\"list\",\"type\":\"2\",\"value\":\"object_name\u00actitle\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The label of object_name is the display text Name, not the field id.
		assertTrue(response.body().contains("<label id=\\\"object_name\\\" value=\\\"Name\\\"/>"), response.body());
	}
}
