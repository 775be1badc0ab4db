/*
 * Class loader that generates and defines proxy classes on demand and caches one per
 * implementation class name. loadProxyClass checks the cache. Otherwise it builds the proxy name
 * from the suffix, asks a fresh generator for bytecode and defines the class in this loader.
 * Subclasses change the suffix and the generator through two protected hooks. Ordinary lookups go
 * to the parent first and are logged at debug level.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

import com.seldevia.fc.common.DfLogger;
import javassist.CannotCompileException;
import javassist.NotFoundException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A class loader defining dynamically generated proxy classes for implementation classes
 */
public class ProxyClassLoader extends ClassLoader
{
    public ProxyClassLoader(ClassLoader parent, String baseProxy)
    {
        super(parent);
        m_baseProxy = baseProxy;
        m_proxyClasses = new HashMap();
    }

	protected String getProxySuffix()
	{
		return "___PROXY";
	}

    protected ProxyClassGenerator getProxyGenerator() throws ClassNotFoundException
    {
        return new ProxyClassGenerator(m_baseProxy);
    }

    protected String getBaseProxy()
    {
        return m_baseProxy;
    }

	public Class loadClass(String name) throws ClassNotFoundException
	{
	    if (DfLogger.isDebugEnabled(this))
	        DfLogger.debug(this, "loadClass {0}", new String[]{name}, null);
	    return super.loadClass(name);
	}

    /**
     * Loads a proxy class for an object
     */
	public synchronized Class loadProxyClass(Class impClass) throws ClassNotFoundException
	{
	    String name = impClass.getName();

	    if (DfLogger.isDebugEnabled(this))
	        DfLogger.debug(this, "loadProxyClass {0}", new String[]{name}, null);

        // Keyed by implementation class name only, so a later request for a class with the same
        // name returns the stored proxy.
        Class proxyClass = (Class)m_proxyClasses.get(name);
        if (proxyClass != null)
            return proxyClass;

        // For example, com.a.Foo becomes com.a.Foo___PROXY.
        String proxyClassName = name + getProxySuffix();

        try
        {
            proxyClass = makeProxyClass(impClass, proxyClassName);

            // Stored only after defineClass succeeds. After a failure nothing is cached, and a
            // later call tries again.
            m_proxyClasses.put(name, proxyClass);
            return proxyClass;
        }
        catch (final NotFoundException ex)
        {
            throw new ClassNotFoundException(proxyClassName, ex);
        }
        catch (final IOException ex)
        {
            throw new ClassNotFoundException(proxyClassName, ex);
        }
        catch (final CannotCompileException ex)
        {
        	// Only compile failures are logged. All three failures are rethrown under the proxy
        	// class name.
        	DfLogger.error(this, "DFC_CORE_COULDNT_CREATE_PROXY", new String[] { name }, ex);
            throw new ClassNotFoundException(proxyClassName, ex);
        }
	}

	protected Class findClass(String name) throws ClassNotFoundException
	{
	    if (DfLogger.isDebugEnabled(this))
	        DfLogger.debug(this, "findClass {0}", new String[]{name}, null);
	    // Names the parent cannot load end here, and the default findClass throws
	    // ClassNotFoundException. Proxies defined here are found earlier by loadClass through
	    // findLoadedClass.
	    return super.findClass(name);
	}

    private synchronized Class makeProxyClass(Class impClass, String proxyClassName)
        throws NotFoundException, CannotCompileException, ClassNotFoundException, IOException
    {
        // Each proxy class gets a new generator and therefore a new class pool.
        ProxyClassGenerator generator = getProxyGenerator();
		byte[] b = generator.makeProxyByteCode(impClass, proxyClassName);
		// Defined by this loader, so the proxy's references to its base class and interfaces
		// resolve through this loader and its parent.
		return defineClass(proxyClassName, b, 0, b.length, this.getClass().getProtectionDomain());
    }

	private Map m_proxyClasses;
	private String m_baseProxy;
}
