/*
 * Adds a force-delete reason string, with getter and setter, to the internal delete contract.
 */
package com.seldevia.operations;

public interface IDfDeleteOperationInternal extends IDfDeleteOperation,
    IDfOperationInternal
{

  public void setForceDeleteReason(String p_forceDeleteReason);
  public String getForceDeleteReason();
}
