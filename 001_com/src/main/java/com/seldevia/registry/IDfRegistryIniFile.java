/*
 * Subtype of IDfRegistry that adds no members, so code can tell the INI-file store apart by its
 * type alone.
 */
package com.seldevia.registry;

public abstract interface IDfRegistryIniFile extends IDfRegistry
{
}
