package com.seldevia.fc.impl.util.reflection.proxy;

/**
 * Default base class for generated proxies, implementing {@link IProxyHandler}.
 * A different base class name can be supplied to ProxyFactory.
 */

public class BaseProxy implements IProxyHandler
{
    /**
     * Generated proxy classes are instantiated through the nullary constructor
     */
    public BaseProxy()
    {
	}

	/**
	 * Can also supply data along with implementation
	 */
	public BaseProxy(Object imp, Object data)
	{
		m_data = data;
		m_imp = imp;
		m_notify = false;
		m_activeCalls = 0;
	}

	/**
	 * Sets implementation and data of a nullary constructed proxy
	 * Should not be used by anyone but {@link ProxyFactory}
	 */
	public synchronized void ____initHandler____(Object imp, Object data)
	{
		m_imp = imp;
		m_data = data;
	}

	/**
	 * Set some additional data to be associated with a proxy
	 * NB: It is the responsibility of that data to be thread safe
	 */
	public synchronized void ____setData____(Object data)
	{
		m_data = data;
	}

	public synchronized Object ____getData____()
	{
		return m_data;
	}

	/**
	 * Should be used with care: other proxies pointing to the same object are not notified
	 */
	public synchronized void ____setImp____(Object imp)
	{
		m_imp = imp;
	}

    /**
	 * Direct access to implementation doesn't increase the active
     * call count.
	 */
	public synchronized Object ____getImp____()
	{
		return m_imp;
	}

	public synchronized Object ____referenceImp____()
	{
	    // Pair every call with ____unreferenceImp____ in a finally block, or the count never
	    // returns to 0 and the target is never notified.
	    m_activeCalls++;
		return m_imp;
	}

	/**
	 * The callback runs outside the lock so the target can call back into this proxy without
	 * holding its monitor.
	 */
	public void ____unreferenceImp____()
	{
	    IProxyTarget notificationTarget = null;
	    synchronized (this)
	    {
		    // Unbalanced calls drive the count negative; notification fires only on the exact step
		    // to 0.
		    m_activeCalls--;
	        // if call count is 0 and the implementation implements the
	        // IProxyTarget then we will invoke the notification callback.
	        if (m_activeCalls==0 && m_notify && m_imp instanceof IProxyTarget)
	            notificationTarget = (IProxyTarget)m_imp;
	    }
	    if (notificationTarget!=null)
	        notificationTarget.onNoActiveCalls();
	}

	public synchronized void ____setNotify____(boolean notify)
	{
	    m_notify = notify;
	}

	public String toString()
	{
		// Delegates to the implementation so a proxy prints like the object it wraps.
		if (m_imp != null)
			return m_imp.toString();
		else
			return super.toString();
	}

	private Object m_imp;
	private Object m_data;

	private boolean m_notify;
	private int     m_activeCalls;
}
