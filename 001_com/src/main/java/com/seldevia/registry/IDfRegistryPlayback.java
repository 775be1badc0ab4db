/*
 * Single-method contract: execute takes no arguments, returns nothing and may throw DfException.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;

public abstract interface IDfRegistryPlayback
{
  public abstract void execute()
    throws DfException;
}
