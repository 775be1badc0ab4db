package com.emc.d2.api.config.modules.naming;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A naming configuration: the rule that gives the names of the documents.
 */
public interface ID2NamingConfig extends IDfSysObject {

	/** @return true when the name is computed again at each change of the properties. */
	boolean isDynamic() throws DfException;

	/** @return true when the name is computed again for each new version. */
	boolean isVersionRegenerate() throws DfException;
}
