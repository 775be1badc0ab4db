/*
 * Handler contract for access-checked proxies. Generated methods call ____getValidator____,
 * ____referenceImpX____ and ____unreferenceImpX____ on it. ProxyWithAccessCheckFactory calls
 * ____initHandlerX____ once, after construction.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public interface IProxyWithAccessCheckHandler
{
	public void ____initHandlerX____(Object imp, Object data);

	public void ____setImpX____(Object imp);

	public Object ____getImpX____();

	public void ____setDataX____(Object data);

	public Object ____getDataX____();

	public Object ____referenceImpX____();

	public void ____unreferenceImpX____();

	public void ____setValidator____(IProxyAccessValidator validator);

	public IProxyAccessValidator ____getValidator____();
}
