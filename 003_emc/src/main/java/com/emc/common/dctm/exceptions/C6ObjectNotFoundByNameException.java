package com.emc.common.dctm.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * No object of the type has the name in the repository.
 */
public class C6ObjectNotFoundByNameException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param typeName type searched, empty for any
	 * @param objectName name searched
	 */
	public C6ObjectNotFoundByNameException(IDfSession session, String typeName, String objectName)
	{
		// A null or empty type gives the message without a type, such as "Object not found:
		// report".
		super(typeName == null || typeName.isEmpty() ? "Object not found: " + objectName : "Object of type " + typeName + " not found: " + objectName);
	}

}
