/*
 * Element action factory that also returns its values as a string array.
 */
package com.seldevia.xml.common;

public interface IDfCollectorActionFactory extends IDfElementActionFactory
{
	public String[] getValues();
}
