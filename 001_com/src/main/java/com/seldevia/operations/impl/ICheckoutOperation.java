/*
 * Adds to the internal checkout contract a flag that turns exporting of descendants on or off.
 */
package com.seldevia.operations.impl;

import com.seldevia.operations.IDfCheckoutOperationInternal;

public abstract interface ICheckoutOperation
  extends IDfCheckoutOperationInternal
{
  public abstract boolean isEnabledExportDescendents();
}
