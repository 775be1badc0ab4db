/*
 * Sends readme.txt and summary.xml over SOAP, without attachments, to the user dmadmin and the
 * group contributors. Checking the delivered mails is left to assertMailedToTheUserAndTheGroup,
 * shared with the controller test. The call is handed over as a lambda so that check can run it
 * itself, and the subject "Over SOAP" is given so it can pick out these mails.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.SendmailServiceControllerTest.assertMailedToTheUserAndTheGroup;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;

import com.emc.d2fs.WebApp;

import org.junit.jupiter.api.Test;

/** The mail operation over SOAP, sending to the SMTP server of the data file's d2_mail_config (GreenMail in the test). */
class SendmailServiceEndpointTest {

	@Test
	void sendmailSendsTheTwoDocumentsToTheUserAndTheGroup() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// objIds and recipients are repeated as one element per value.
		assertMailedToTheUserAndTheGroup(() -> WebApp.soap("<m:sendmailRequest xmlns:m=\"http://www.emc.com/d2fs/services/sendmail_service\">" + CONTEXT
				+ "<m:objIds>" + readme + "</m:objIds><m:objIds>" + summary + "</m:objIds><m:recipients>dmadmin</m:recipients><m:recipients>contributors</m:recipients>"
				+ "<m:subject>Over SOAP</m:subject><m:message>Hello</m:message><m:attachFile>false</m:attachFile></m:sendmailRequest>"), "Over SOAP");
	}
}
