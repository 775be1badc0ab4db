/*
 * Creates IDfElementAction instances through its single createAction method.
 */
package com.seldevia.xml.common;

public interface IDfElementActionFactory
{
	IDfElementAction createAction();
}
