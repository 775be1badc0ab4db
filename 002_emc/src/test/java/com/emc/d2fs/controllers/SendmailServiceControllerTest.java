/*
 * Checks the sendmail route against a GreenMail SMTP server that runs only during the call under
 * test. assertMailedToTheUserAndTheGroup is public and static so that other tests can reuse it: it
 * starts the server, runs the caller's request, inspects the first received message and stops the
 * server even when an assertion fails. A second test posts a message made only of markup and
 * expects a 500 with the empty-message error.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.http.HttpResponse;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

/** The mail route, sending to the SMTP server of the data file's d2_mail_config: GreenMail on port 3025 of this machine. */
public class SendmailServiceControllerTest {

	/**
	 * Starts the SMTP server, sends through the given call and checks that the mail reached dmadmin and jdoe
	 * (the user dmadmin and the group contributors) with the documents attached.
	 */
	public static void assertMailedToTheUserAndTheGroup(Callable<HttpResponse<String>> call, String subject, String... attachments) throws Exception {
		// The server is started before the call so that it is listening when the route sends.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		try {
			HttpResponse<String> response = call.call();
			assertEquals(200, response.statusCode(), response.body());
			MimeMessage[] mails = smtp.getReceivedMessages();
			// Exactly two received messages are required, but only the first is inspected for
			// recipients, subject and parts.
			assertEquals(2, mails.length);
			// Recipients are gathered as strings in a set, so their order does not matter when
			// compared below.
			Set<String> recipients = new TreeSet<String>();
			for (Address address : mails[0].getAllRecipients()) {
				recipients.add(address.toString());
			}
			assertEquals(Set.of("dmadmin@localhost", "jdoe@localhost"), recipients);
			assertEquals(subject, mails[0].getSubject());
			MimeMultipart parts = (MimeMultipart) mails[0].getContent();
			// One part more than the attachments. Part 0 is not checked, and attachments are
			// compared from part 1 on in the order given, so the varargs order must match the
			// order in which the mail lists them.
			assertEquals(1 + attachments.length, parts.getCount());
			for (int i = 0; i < attachments.length; i++) {
				assertEquals(attachments[i], parts.getBodyPart(i + 1).getFileName());
			}
		} finally {
			// Stopping in finally frees the server's port even when a check fails.
			smtp.stop();
		}
	}

	@Test
	void sendMailSendsTheTwoDocumentsToTheUserAndTheGroup() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// One recipient is a user and the other a group; the helper expects both addresses to come
		// out of them.
		assertMailedToTheUserAndTheGroup(() -> WebApp.postJson("/sendmail/sendMail", "{\"context\":" + CONTEXT + ",\"objIds\":[\"" + readme + "\",\"" + summary
				+ "\"],\"recipients\":[\"dmadmin\",\"contributors\"],\"subject\":\"Two documents\",\"message\":\"Please read\",\"attachFile\":true}"),
				"Two documents", "readme.txt", "summary.xml");
	}

	@Test
	void sendMailRefusesAnEmptyMessage() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The message holds only a line break, a space and an empty div, which the route must
		// count as empty.
		HttpResponse<String> response = WebApp.postJson("/sendmail/sendMail", "{\"context\":" + CONTEXT + ",\"objIds\":[\"" + readme
				+ "\"],\"recipients\":[\"dmadmin\"],\"subject\":\"Empty\",\"message\":\"<br> <div></div>\",\"attachFile\":false}");
		// The refusal surfaces as a 500 status with the error text in the body.
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("The message cannot be empty."), response.body());
	}
}
