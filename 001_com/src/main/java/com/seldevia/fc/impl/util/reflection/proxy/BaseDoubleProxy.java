/*
 * Forwards every IProxyHandler call to an inner handler that is stored through ____setProxy____
 * and returned by ____getProxy____. ProxyFactory.makeDoubleProxy uses it as the base of a
 * generated class and sets the inner handler to a new BaseProxy or to a handler the caller
 * supplies. The class has no locking of its own, so the inner handler sets the threading rules for
 * these calls.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public class BaseDoubleProxy implements IProxyHandler, IDoubleProxyHandler
{
    // All handler calls are delegated to the contained proxy handler

    public void ____setProxy____(IProxyHandler proxy)
    {
        // Must be set before any forwarding method is called, because each one dereferences
        // m_proxy.
        m_proxy = proxy;
    }

    public IProxyHandler ____getProxy____()
    {
        return m_proxy;
    }
    public void ____initHandler____(Object imp, Object data)
    {
        m_proxy.____initHandler____(imp, data);
    }

    public void ____setData____(Object data)
    {
        m_proxy.____setData____(data);
    }

    public Object ____getData____()
    {
        return m_proxy.____getData____();
    }

    public void ____setImp____(Object imp)
    {
        m_proxy.____setImp____(imp);
    }

    public Object ____getImp____()
    {
        return m_proxy.____getImp____();
    }

    public Object ____referenceImp____()
    {
        return m_proxy.____referenceImp____();
    }

    public void ____unreferenceImp____()
    {
        m_proxy.____unreferenceImp____();
    }

    public void ____setNotify____(boolean notify)
    {
        m_proxy.____setNotify____(notify);
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // The identity hash keeps outer proxies apart even when they share an inner handler, for
        // example PROXY@1a2b[inner text].
        builder.append("PROXY@").append(Integer.toHexString(System.identityHashCode(this)));
        if (m_proxy != null)
            builder.append('[').append(m_proxy.toString()).append(']');
        return builder.toString();
    }

    private IProxyHandler m_proxy;
}
