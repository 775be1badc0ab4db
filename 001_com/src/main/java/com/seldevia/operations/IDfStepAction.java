package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * <i>placeholder for internal operation step implementation support - do not use!</i>
 * 
 * @see IDfOperationStep
 * 
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfStepAction
{
	/**
	 * Properties the step action reads while it runs.
	 */
	public abstract IDfProperties getProperties();

	/**
	 * Runs at step level; unlike IDfNodeAction it receives no node.
	 */
	public abstract void execute()
		throws DfException;
}
