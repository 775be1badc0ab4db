/*
 * Adds internal copy switches on top of the public copy contract and the internal operation
 * contract.
 */
package com.seldevia.operations;

public interface IDfCopyOperationInternal extends IDfCopyOperation,
    IDfOperationInternal
{
  /**
   * State codes 0 to 2 for setLifecycleState and getLifecycleState.
   */
  public static final int LIFECYCLE_NO_STATE = 0;
  public static final int LIFECYCLE_DEFAULT_STATE = 1;
  public static final int LIFECYCLE_CURRENT_STATE = 2;

  /**
   * The assemblies and relationships switches each pair an enable setter with an isEnabled query.
   */
  public void enableCopyAssemblies(boolean p_copyAssemblies);
  public boolean isEnabledCopyAssemblies();
  public void enableFixupRelationships(boolean p_fixupRelationship);
  public boolean isEnabledFixupRelationships();
  public void setLifecycleState(int p_state);
  public int getLifecycleState();
}
