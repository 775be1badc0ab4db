/*
 * Pairs an interface's simple name with its depth, which getObjectInterface sorts by.
 */
package com.seldevia.djcb;

class InterfaceDepth
{
	private String m_interface;
	private int m_depth;
	
	protected InterfaceDepth(int nDepth, String interf)
	{
		m_depth = nDepth;
		m_interface = interf;
	}
	
	public String getInterface()
	{
		return m_interface;
	}
	
	public int getDepth()
	{
		return m_depth;
	}
}
