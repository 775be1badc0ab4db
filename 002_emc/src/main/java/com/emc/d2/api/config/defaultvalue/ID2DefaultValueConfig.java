package com.emc.d2.api.config.defaultvalue;

import java.util.Map;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Default values configuration (d2_default_value_config): the value of each attribute of a new object.
 */
public interface ID2DefaultValueConfig extends IDfSysObject
{
	/** Default values by attribute name. */
	public Map<String, String> getDefaultValues() throws DfException;
}
