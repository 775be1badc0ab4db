package com.emc.d2.api.config.modules.link;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Auto-link configuration (d2_link_config): the folders that objects are linked to.
 */
public interface ID2LinkConfig extends IDfSysObject
{
	/**
	 * Number of path templates in the configuration.
	 */
	public int getPathCount() throws DfException;

	/** Folder paths of the rule at the index, evaluated on the object. */
	public List<String> getAllPaths(IDfSysObject sysObject, int index) throws DfException;

	/** Links the object to the folders that the configuration computes for the other object. */
	public void applyForAnotherObject(IDfSysObject masterObject, IDfSysObject sysObject) throws DfException;
}
