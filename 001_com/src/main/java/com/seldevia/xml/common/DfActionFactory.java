/*
 * Creates DfAction instances through its single createAction method.
 */
package com.seldevia.xml.common;

public interface DfActionFactory
{
	DfAction createAction();
}
