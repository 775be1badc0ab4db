/*
 * Lets a wrapper proxy hold and expose the inner handler it forwards to.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public interface IDoubleProxyHandler
{
	public void ____setProxy____(IProxyHandler imp);
	public IProxyHandler ____getProxy____();
}
