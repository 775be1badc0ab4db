package com.emc.d2.api.config.modules.sendmail;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Send mail configuration (d2_sendmail_config): the subject and the message are texts by locale (aligned repeating subject_locale, subject_text, message_locale, message_text) whose dollar items take the document's values and the parameters.
 */
public class D2SendmailConfig extends D2Config implements ID2SendmailConfig
{
	public static final String TYPE_NAME = "d2_sendmail_config";

	/** The configuration of the name. */
	public static ID2SendmailConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2SendmailConfig.class, D2SendmailConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2SendmailConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		return configName == null ? null : getInstanceByName(object.getSession(), configName);
	}

	public boolean isAttachFileEnabled() throws DfException
	{
		return getBoolean("attach_file_enabled");
	}

	public boolean isExternalAddressEnabled() throws DfException
	{
		return getBoolean("external_address_enabled");
	}

	/** The text of the first locale that has one, else the first text, with its dollar items replaced. */
	private String getText(String prefix, List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> params) throws DfException
	{
		// Aligned repeating values: the text at an index belongs to the locale value at the same
		// index.
		List<String> textLocales = D2ConfigUtil.getValues(this, prefix + "_locale");
		List<String> texts = D2ConfigUtil.getValues(this, prefix + "_text");
		// Used when no requested locale matches; empty when the configuration has no text at all.
		String text = texts.isEmpty() ? "" : texts.get(0);
		for (Locale locale : locales)
		{
			// Matched on the language only, e.g. Locale.FRANCE looks up "fr"; the earliest locale
			// of the list that has a text wins.
			int index = textLocales.indexOf(locale.getLanguage());
			// A locale value with no text at the same index is passed over.
			if (index >= 0 && index < texts.size())
			{
				text = texts.get(index);
				break;
			}
		}
		// Parameters go in before the dollar items, so a "$param(name)" token of a given parameter
		// is gone before D2DollarReplace sees the text; a null value becomes empty.
		for (Map.Entry<String, String> param : params.entrySet())
			text = text.replace("$param(" + param.getKey() + ")", param.getValue() == null ? "" : param.getValue());
		return D2DollarReplace.getString(text, sysObject);
	}

	public String getSubject(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> params) throws DfException
	{
		return getText("subject", locales, sysObject, session, params);
	}

	public String getMessage(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> params) throws DfException
	{
		return getText("message", locales, sysObject, session, params);
	}
}
