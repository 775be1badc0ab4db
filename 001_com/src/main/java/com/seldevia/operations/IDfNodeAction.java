package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * <i>placeholder for internal operation node support - do not use!</i>
 *
 * @see IDfOperation
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfNodeAction
{
  /**
   * Properties the action reads while it runs.
   */
  public abstract IDfProperties getProperties();

  /**
   * Runs the action against a single node of the operation.
   */
  public abstract void execute(IDfOperationNode paramIDfOperationNode)
    throws DfException;
}
