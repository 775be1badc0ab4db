/*
 * Callback pair: processKeys receives an array of key Strings and returns a boolean, and
 * processEntry receives one name-value pair.
 */
package com.seldevia.registry;

public abstract interface IDfRegistryHandler
{
  public abstract boolean processKeys(String[] keys);

  public abstract void processEntry(String name, String value);
}
