package com.emc.common.dctm.methods;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

/**
 * Return of a server method (c6_method_return): the parameters that the method is called with.
 */
public interface IC6MethodReturn extends IDfPersistentObject
{
	/**
	 * Each call appends one pair at the end. A name added twice appears twice.
	 */
	public void addParameter(String name, String value) throws DfException;
}
