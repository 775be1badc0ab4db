package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfOperationStep represents a step of an IDfOperation. A step provides methods for
 * - Returning the name of the step.
 * - Executing the step.
 * 
 * @see IDfOperation
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfOperationStep
{

	/**
	 * @return the name of the step.
	 * @throws DfException
	 */
	public abstract String getName() throws DfException;

	/**
	 * Executes operation step.
	 * 
	 * @return true if the step executed successfully, false otherwise.
	 * @throws DfException
	 */
	public abstract boolean execute() throws DfException;

	/**
	 * The property set can be used to store properties of the step.
	 * 
	 * @return IDfProperties
	 */
	public abstract IDfProperties getProperties();

	/**
	 * @return description of the step
	 */
	public abstract String getDescription() throws DfException;
}
