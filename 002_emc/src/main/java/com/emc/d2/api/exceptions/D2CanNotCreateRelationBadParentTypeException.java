package com.emc.d2.api.exceptions;

import com.seldevia.fc.common.DfException;

/**
 * The relation type does not accept the parent object's type.
 */
public class D2CanNotCreateRelationBadParentTypeException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both the relation name and the type name are put into the message unchanged.
	 */
	public D2CanNotCreateRelationBadParentTypeException(String relationName, String typeName)
	{
		super("Relation " + relationName + " cannot have a parent of type " + typeName);
	}
}
