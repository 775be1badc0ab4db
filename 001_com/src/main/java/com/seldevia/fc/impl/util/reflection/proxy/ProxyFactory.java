package com.seldevia.fc.impl.util.reflection.proxy;

import com.seldevia.fc.impl.util.WeakValueMap;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

/**
 * A class generating proxy stubs
 */

public final class ProxyFactory
{
	/**
	 * Create a proxy object for a given class loader
	 */
    public static Object makeProxy(ClassLoader classloader, Object imp, Object data)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Uses BaseProxy as the generated superclass.
        return makeProxy(classloader, imp, data, BASE_PROXY);
    }

    /**
     * Create a proxy object for a given class loader
     */
    public static Object makeProxy(ClassLoader classloader, Object imp, Object data, String baseProxy)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Class proxyClass = getProxyClass(classloader, imp, baseProxy);
        return instantiateProxy(proxyClass, imp, data);
    }

	/**
	 * Create a proxy for DoubleProxy containing proxy
	 */
	public static Object makeDoubleProxy(ClassLoader classloader, Object imp, Object data)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
	    // The cast picks the IProxyHandler overload, since a bare null would be ambiguous with the
	    // String one.
	    return makeDoubleProxy(classloader, imp, data, (IProxyHandler)null);
	}

	/**
	 * Create a proxy for DoubleProxy containing proxy
	 */
	public static Object makeDoubleProxy(ClassLoader classloader, Object imp, Object data, String baseProxy)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
	    return makeDoubleProxy(classloader, imp, data, null, baseProxy);
	}

	/**
	 * Make and return proxy and double proxy containing the given proxy
	 */
	public static Object makeDoubleProxy(ClassLoader classloader, Object imp, Object data, IProxyHandler existingHandler)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
	    return makeDoubleProxy(classloader, imp, data, existingHandler, BASE_DOUBLE_PROXY);
	}

    /**
     * Make and return proxy and double proxy containing the given proxy
     */
    public static Object makeDoubleProxy(ClassLoader classloader, Object imp, Object data, IProxyHandler existingHandler, String baseProxy)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Class proxyClass = getProxyClass(classloader, imp, baseProxy);
        return instantiateDoubleProxy(proxyClass, imp, data, existingHandler);
    }

    private static Class getProxyClass(ClassLoader parent, Object imp, String baseProxy)
        throws ClassNotFoundException
    {
        ProxyClassLoader loader = null;

        // One loader is kept per base proxy name and parent, so each base proxy gets its own
        // generated classes.
        synchronized (s_proxyClassLoaders)
        {
            Map loaders = (Map) s_proxyClassLoaders.get(baseProxy);
            if (loaders == null)
            {
                loaders = new WeakValueMap();
                s_proxyClassLoaders.put(baseProxy, loaders);
            }
            loader = (ProxyClassLoader) loaders.get(parent);
            if (loader == null)
            {
                loader = newProxyClassLoader(parent, baseProxy);
                // Weak value map: the loader may be dropped once no proxy class holds it, and is
                // then rebuilt.
                loaders.put(parent, loader);
            }
        }

        // Class generation runs outside the map lock, locking only the chosen loader.
        return loader.loadProxyClass(imp.getClass());
    }

    private static ProxyClassLoader newProxyClassLoader(final ClassLoader parent, final String baseProxy)
    {
        // Creating a class loader needs a permission, so it runs with this code's privileges.
        return (ProxyClassLoader) AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return new ProxyClassLoader(parent, baseProxy);
            }
        });
    }

    private static Object instantiateProxy(Class proxyClass, Object imp, Object data)
        throws InstantiationException, IllegalAccessException
    {
        // Generated classes only have the nullary constructor, so the handler is set up
        // afterwards.
        Object proxy = proxyClass.newInstance();
        ((IProxyHandler)proxy).____initHandler____(imp, data);
        return (IProxyHandler)proxy;
    }

    private static Object instantiateDoubleProxy(Class proxyClass, Object imp, Object data, IProxyHandler existingHandler)
        throws InstantiationException, IllegalAccessException
    {
        Object proxy = proxyClass.newInstance();

        IDoubleProxyHandler handler = (IDoubleProxyHandler)proxy;

        // Without an existing handler a fresh BaseProxy wraps imp; otherwise the given handler is
        // reinitialized with imp and data and shared.
        if (existingHandler == null)
        {
            handler.____setProxy____(new BaseProxy(imp, data));
        }
        else
        {
            existingHandler.____initHandler____(imp, data);
            handler.____setProxy____(existingHandler);
        }

        return handler;
    }

	private static final String BASE_PROXY = BaseProxy.class.getName();
	private static final String BASE_DOUBLE_PROXY = BaseDoubleProxy.class.getName();
    /**
     * Keyed by base proxy name, then by parent class loader; loaders weakly held.
     */
    private static Map s_proxyClassLoaders = new HashMap();
}
