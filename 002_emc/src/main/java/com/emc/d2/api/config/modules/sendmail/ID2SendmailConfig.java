package com.emc.d2.api.config.modules.sendmail;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Send mail configuration (d2_sendmail_config): what the mail dialog allows and the subject and body it proposes.
 */
public interface ID2SendmailConfig extends IDfSysObject
{
	public boolean isAttachFileEnabled() throws DfException;

	/**
	 * True when the dialog may take addresses from outside the repository's users.
	 */
	public boolean isExternalAddressEnabled() throws DfException;

	/** Subject in the first locale that has one, with the document's values and the parameters put in. */
	public String getSubject(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> params) throws DfException;

	/**
	 * Body, chosen by locale and filled in the same way as the subject.
	 */
	public String getMessage(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> params) throws DfException;
}
