package com.emc.d2.api.config.modules.linkeddocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Linked documents configuration (d2_linked_document_config): aligned repeating link_types,
 * relation_names, create_config_names, is_required and is_silent, one value a link, and the
 * warnings in warning_messages ("&lt;link index&gt;:&lt;language&gt;:&lt;text&gt;").
 */
public class D2LinkedDocumentConfig extends D2Config implements ID2LinkedDocumentConfig
{
	public static final String TYPE_NAME = "d2_linked_document_config";

	/** The configuration of the name. */
	public static ID2LinkedDocumentConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2LinkedDocumentConfig.class, D2LinkedDocumentConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2LinkedDocumentConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// Null when no configuration applies to the object.
		return configName == null ? null : getInstanceByName(object.getSession(), configName);
	}

	public int getLinkedDocumentCount() throws DfException
	{
		// link_types sets the count. The other aligned attributes are read at the same index, so
		// each needs at least this many values.
		return getValueCount("link_types");
	}

	public String getLinkType(int index) throws DfException
	{
		return getRepeatingString("link_types", index);
	}

	public String getRelationName(int index) throws DfException
	{
		return getRepeatingString("relation_names", index);
	}

	public String getCreateConfigName(int index) throws DfException
	{
		return getRepeatingString("create_config_names", index);
	}

	public boolean isRequired(int index) throws DfException
	{
		return getRepeatingBoolean("is_required", index);
	}

	public boolean isSilent(int index) throws DfException
	{
		return getRepeatingBoolean("is_silent", index);
	}

	/** The warning of the link in the locale's language, or an empty text. */
	public String getWarningMessage(int index, Locale locale) throws DfException
	{
		// The prefix keeps the trailing colon, so index 1 never matches "12:en:…". For index 1 in
		// English, "1:en:Check" gives "Check".
		String prefix = index + ":" + locale.getLanguage() + ":";
		for (String warning : D2ConfigUtil.getValues(this, "warning_messages"))
		{
			// The first matching entry wins, and only the language is compared, never the country.
			if (warning.startsWith(prefix))
				return warning.substring(prefix.length());
		}
		// Returns an empty text, never null, when no warning matches.
		return "";
	}

	public List<String> getApplicationNames() throws DfException
	{
		return D2ConfigUtil.getValues(this, "application_names");
	}

	/** Every linked documents configuration of the repository. */
	public static List<ID2LinkedDocumentConfig> getAllConfigs(IDfSession session) throws DfException
	{
		List<ID2LinkedDocumentConfig> result = new ArrayList<ID2LinkedDocumentConfig>();
		// Loads one configuration for each name.
		for (String configName : D2ConfigUtil.getConfigNames(session, TYPE_NAME))
			result.add(getInstanceByName(session, configName));
		return result;
	}
}
