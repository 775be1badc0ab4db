/*
 * Creates IDfEntityAction instances through its single createAction method.
 */
package com.seldevia.xml.common;

public interface IDfEntityActionFactory
{
	IDfEntityAction createAction();
}
