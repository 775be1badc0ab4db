/*
 * Base contract for configuration entries, each known by a name.
 */
package com.seldevia.operations.impl;

public abstract interface IConfigDefinition
{
  public abstract String getName();
}
