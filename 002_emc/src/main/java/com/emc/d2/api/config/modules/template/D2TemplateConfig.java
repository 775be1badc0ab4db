/*
 * Reads a template configuration. template_names and template_conditions are repeating attributes
 * read by the same index. findValidConfig asks D2ModuleConfig for the applicable name, then loads
 * it through getInstanceByName.
 */
package com.emc.d2.api.config.modules.template;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Template configuration (d2_template_config): the templates offered (aligned repeating template_names, template_conditions) or the query that lists them.
 */
public class D2TemplateConfig extends D2Config implements ID2TemplateConfig
{
	public static final String TYPE_NAME = "d2_template_config";

	/** The configuration of the name. */
	public static ID2TemplateConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2TemplateConfig.class, D2TemplateConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2TemplateConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// When no configuration applies, it returns null without looking anything up.
		return configName == null ? null : getInstanceByName(object.getSession(), configName);
	}

	public int getTemplateCount() throws DfException
	{
		// The count comes from template_names alone, so valid indexes run from 0 to count minus 1.
		return getValueCount("template_names");
	}

	public String getTemplateName(int index) throws DfException
	{
		return getRepeatingString("template_names", index);
	}

	public String getTemplateCondition(int index) throws DfException
	{
		// template_conditions may hold fewer values than template_names. With three names and one
		// condition, index 2 returns an empty string instead of reading past the end.
		return index < getValueCount("template_conditions") ? getRepeatingString("template_conditions", index) : "";
	}

	public String getTemplateQuery() throws DfException
	{
		// This single-valued query lists the templates when they are chosen by query rather than
		// by the repeating names.
		return getString("template_query");
	}

	public boolean isListSelectionMode() throws DfException
	{
		return getBoolean("list_selection_mode");
	}

	public boolean isNoContentAuthorized() throws DfException
	{
		return getBoolean("no_content_authorized");
	}
}
