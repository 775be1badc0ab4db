package com.emc.d2.api.exceptions;

import com.seldevia.fc.common.DfException;

/**
 * The relation type does not accept the child object's type.
 */
public class D2CanNotCreateRelationBadChildTypeException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both names go into the message as given.
	 */
	public D2CanNotCreateRelationBadChildTypeException(String relationName, String typeName)
	{
		super("Relation " + relationName + " cannot have a child of type " + typeName);
	}
}
