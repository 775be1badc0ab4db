/*
 * Creates access-checked proxies with no extra data. There is one ProxyWithAccessCheckClassLoader
 * per parent class loader, and it generates and caches the proxy classes. Each new proxy comes
 * from the generated class's nullary constructor and then gets its implementation through
 * ____initHandlerX____.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

import com.seldevia.fc.impl.util.WeakValueMap;

import java.util.Map;

public final class ProxyWithAccessCheckFactory
{
	/**
	 * Create a proxy object for a given class loader
	 */
    public static Object makeProxy(ClassLoader classloader, Object imp)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
        // Always uses BaseProxyWithAccessCheck as the superclass, so new proxies start with the
        // validator that accepts everything.
        Class proxyClass = getProxyClass(classloader, imp, BASE_PROXY);
	    return instantiateProxy(proxyClass, imp);
	}

    private static Class getProxyClass(ClassLoader parent, Object imp, String baseProxy)
        throws ClassNotFoundException
    {
        ProxyClassLoader loader = null;

        synchronized (s_proxyClassLoaders)
        {
            // The loader lookup and creation are locked together, so only one loader exists per
            // parent. Proxy class loading happens outside this lock.
            loader = (ProxyClassLoader) s_proxyClassLoaders.get(parent);
            if (loader == null)
            {
                loader = new ProxyWithAccessCheckClassLoader(parent, baseProxy);
                s_proxyClassLoaders.put(parent, loader);
            }
        }

        return loader.loadProxyClass(imp.getClass());
    }

    private static Object instantiateProxy(Class proxyClass, Object imp)
        throws InstantiationException, IllegalAccessException
    {
        // The generated class has to be instantiable through newInstance. Its constructor is the
        // nullary one of the base class.
        Object proxy = proxyClass.newInstance();
        ((IProxyWithAccessCheckHandler)proxy).____initHandlerX____(imp, null);
        return proxy;
    }

	static final String BASE_PROXY = BaseProxyWithAccessCheck.class.getName();
    private static Map s_proxyClassLoaders = new WeakValueMap();
}
