package com.emc.d2.api.config.documentset;

import java.util.List;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Switch between document sets (d2_documentset_switch): which document set applies to an object.
 */
public interface ID2DocumentSetSwitch extends IDfSysObject
{
	/**
	 * Configuration names used when no document set condition matches.
	 */
	public List<String> getDefaultConfigNames() throws DfException;

	/** Name of the first document set that applies to the object in the application, or null. */
	public String findValidDocumentSetName(IDfPersistentObject object, String configType, String applicationName) throws DfException;
}
