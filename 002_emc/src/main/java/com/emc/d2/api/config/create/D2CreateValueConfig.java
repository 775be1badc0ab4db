package com.emc.d2.api.config.create;

import java.util.List;

import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.common.DfException;

/**
 * One kind of document of a creation profile (d2_create_value_config): the type it creates, the
 * configurations that the creation applies (named as the creation request's parameters), and the
 * dictionary values that choose it, one for each dictionary of the profile.
 */
public class D2CreateValueConfig extends D2Config implements ID2CreateValueConfig
{
	public static final String TYPE_NAME = "d2_create_value_config";

	public String getD2TypeName() throws DfException
	{
		// Reads type_name, the type to create, not the type of this configuration object.
		return getString("type_name");
	}

	public String getPropertyConfig() throws DfException
	{
		return getString("property_config");
	}

	public String getO2Config() throws DfException
	{
		return getString("o2_config");
	}

	public String getStartVersion() throws DfException
	{
		return getString("start_version");
	}

	public String getAttrInheritance() throws DfException
	{
		return getString("attr_inheritance");
	}

	public String getLifecycle() throws DfException
	{
		return getString("lifecycle");
	}

	public String getDefaultValue() throws DfException
	{
		return getString("default_value");
	}

	public String getWorkflow() throws DfException
	{
		return getString("workflow");
	}

	public List<String> getDictionaryValues() throws DfException
	{
		// All values of dictionary_values, in stored order.
		return getRepeatingStrings("dictionary_values");
	}
}
