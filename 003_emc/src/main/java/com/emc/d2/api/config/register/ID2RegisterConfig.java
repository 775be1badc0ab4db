package com.emc.d2.api.config.register;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A register: a registered table whose columns serve as lists of values.
 */
public interface ID2RegisterConfig extends IDfSysObject {

	/** @return the names of the columns of the register. */
	List<String> getAttrNames() throws DfException;
}
