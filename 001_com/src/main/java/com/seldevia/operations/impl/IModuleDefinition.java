/*
 * Configuration entry that names a module's implementation class.
 */
package com.seldevia.operations.impl;

public abstract interface IModuleDefinition
  extends IConfigDefinition
{
  public abstract String getImplementationClass();
}
