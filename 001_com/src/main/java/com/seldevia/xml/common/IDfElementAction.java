/*
 * Start and end callbacks for an element, each given the context stack.
 */
package com.seldevia.xml.common;

public interface IDfElementAction
{
	void start(DfContextStack stack) throws Exception;
	void end(DfContextStack stack) throws Exception;
}
