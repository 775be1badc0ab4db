/*
 * Adds internal export hooks: a switch for registry updates of application support documents, and
 * a per-node record-in-registry option.
 */
package com.seldevia.operations.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.operations.IDfExportOperationInternal;
import com.seldevia.operations.IDfOperationNode;

public abstract interface IExportOperation
  extends IDfExportOperationInternal
{
  /**
   * Named marker for the default definition.
   */
  public static final String USE_DFC_DEFAULT_DEFINITION = "UseDfcDefaultDefinition";
  
  public abstract boolean shouldDisableRegistryUpdatesForAppSupportDocs();
  
  /**
   * Keyed by node, so each node can carry its own record option code.
   */
  public abstract int getRecordInRegistryInternal(IDfOperationNode node)
    throws DfException;
  
  public abstract void setRecordInRegistryInternal(IDfOperationNode node, int recordOption)
    throws DfException;
}
