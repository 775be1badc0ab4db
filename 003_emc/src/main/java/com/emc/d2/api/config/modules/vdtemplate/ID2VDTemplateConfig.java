package com.emc.d2.api.config.modules.vdtemplate;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Virtual document template configuration (d2_vd_template_config): builds the structure of a virtual document from templates.
 */
public interface ID2VDTemplateConfig extends IDfSysObject
{
	/**
	 * The "asynchronous" flag of the template configuration.
	 */
	public boolean isAsynchronous() throws DfException;

	/** Applies the template's structure to the target document. */
	public void apply(IDfSysObject target, IDfSysObject template, boolean asynchronous) throws DfException;

	/**
	 * As the three-argument apply, with asyncObjectId passed through.
	 */
	public void apply(IDfSysObject target, IDfSysObject template, boolean asynchronous, IDfId asyncObjectId) throws DfException;

	/** Adds the templates as components of the target from the position; the ids of the created components. */
	public List<IDfId> apply(IDfSysObject target, List<? extends IDfSysObject> templates, int position, boolean asynchronous) throws DfException;

	/**
	 * Position is the index of the child after which the templates go, with -1 meaning at the end.
	 * Returns the ids of the new copies, in list order.
	 */
	public List<IDfId> apply(IDfSysObject target, List<? extends IDfSysObject> templates, int position, boolean asynchronous, IDfId asyncObjectId) throws DfException;

	/**
	 * The label in a language, else the first label, else the object name.
	 */
	public String getLabelValue(String language) throws DfException;
}
