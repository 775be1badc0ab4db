/*
 * Pair of callbacks, start and end, each given the shared context stack.
 */
package com.seldevia.xml.common;

public interface DfAction
{
	void start(DfContextStack stack) throws Exception;
	void end(DfContextStack stack) throws Exception;
}
