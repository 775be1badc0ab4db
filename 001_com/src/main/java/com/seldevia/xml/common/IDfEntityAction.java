/*
 * Entity callbacks. Start receives the entity name and its declaration; end receives only the
 * name.
 */
package com.seldevia.xml.common;

public interface IDfEntityAction
{
	void start(DfContextStack stack, String name, DfContextStack.EntityDecl entityDecl ) throws Exception;
	void end(DfContextStack stack, String name) throws Exception;
}
