/*
 * Holds the implementation, extra data and access validator for proxies built by
 * ProxyWithAccessCheckFactory. Every accessor locks the instance. Unlike BaseProxy it keeps no
 * active call count.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public class BaseProxyWithAccessCheck implements IProxyWithAccessCheckHandler
{
    public BaseProxyWithAccessCheck()
    {
		// Generated methods call check on this validator before every forwarded call. It starts as
		// the shared validator that accepts everything.
		m_validator = NullProxyAccessValidator.getInstance();
	}

	/**
	 * Can also supply data along with implementation
	 */
	public BaseProxyWithAccessCheck(Object imp, Object data)
	{
		m_data = data;
		m_imp = imp;
	}

	public synchronized void ____initHandlerX____(Object imp, Object data)
	{
		m_imp = imp;
		m_data = data;
	}

	public synchronized Object ____getImpX____()
	{
		return m_imp;
	}

	public synchronized void ____setImpX____(Object imp)
	{
		m_imp = imp;
	}

	/**
	 * Only returns the implementation. No count is taken, and ____unreferenceImpX____ has nothing
	 * to release.
	 */
	public synchronized Object ____referenceImpX____()
    {
		return m_imp;
	}

	public void ____unreferenceImpX____()
    {
	}

	public synchronized Object ____getDataX____()
	{
		return m_data;
	}

	public synchronized void ____setDataX____(Object data)
	{
		m_data = data;
	}

	public synchronized IProxyAccessValidator ____getValidator____()
    {
        return m_validator;
    }

    /**
     * Replaces the check for all later calls through this proxy.
     */
    public synchronized void ____setValidator____(IProxyAccessValidator validator)
    {
        this.m_validator = validator;
    }

    private Object m_imp;
	private Object m_data;
	private IProxyAccessValidator m_validator;
}
