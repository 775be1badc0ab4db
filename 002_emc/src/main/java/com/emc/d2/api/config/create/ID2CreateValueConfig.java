package com.emc.d2.api.config.create;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * One kind of document of a creation profile (d2_create_value_config): its type and the configurations applied to it.
 */
public interface ID2CreateValueConfig extends IDfSysObject
{
	public String getD2TypeName() throws DfException;

	/**
	 * Each getter reads the attribute of the matching name, e.g. getO2Config reads o2_config.
	 */
	public String getPropertyConfig() throws DfException;

	public String getO2Config() throws DfException;

	public String getStartVersion() throws DfException;

	public String getAttrInheritance() throws DfException;

	public String getLifecycle() throws DfException;

	public String getDefaultValue() throws DfException;

	public String getWorkflow() throws DfException;

	/** Dictionary values that select this kind of document. */
	public List<String> getDictionaryValues() throws DfException;
}
