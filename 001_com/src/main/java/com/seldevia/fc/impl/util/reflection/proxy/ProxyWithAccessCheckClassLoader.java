/*
 * Makes access-checked proxies, giving them their own name suffix so they do not clash with plain
 * proxies of the same class.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

public class ProxyWithAccessCheckClassLoader extends ProxyClassLoader
{
    public ProxyWithAccessCheckClassLoader(ClassLoader parent, String baseProxy)
    {
        super(parent, baseProxy);
    }

    protected String getProxySuffix()
    {
        // For example, com.a.Foo becomes com.a.Foo___PROXY_X.
        return "___PROXY_X";
    }

    protected ProxyClassGenerator getProxyGenerator() throws ClassNotFoundException
    {
        return new ProxyWithAccessCheckClassGenerator(getBaseProxy());
    }
}
