/*
 * Extends IDfRegistry with value-type codes and getValueType, which declares a general Exception
 * rather than DfException.
 */
package com.seldevia.registry;

public abstract interface IDfRegistryWin32 extends IDfRegistry
{
  /**
   * The defined codes are 0, 1, 3 and 4, with 2 left out, so type checks must compare against
   * these constants by name.
   */
  public static final int TYPE_NONE = 0;
  public static final int TYPE_STRING = 1;
  public static final int TYPE_BINARY = 3;
  public static final int TYPE_INT = 4;

  public abstract int getValueType(String valueName)
    throws Exception;
}
