package com.emc.common.java.javamail;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Reads a mail file into a {@link MailMessage}; file attachments are written to temporary files,
 * which the caller removes with {@link MailUtils#deleteAttachmentFiles(MailMessage)} once read.
 */
public interface IMailMessageParser
{
	public MailMessage parseMsg(File file) throws IOException, MessagingException;
}
