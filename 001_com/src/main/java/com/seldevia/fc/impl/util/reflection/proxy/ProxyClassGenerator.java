/*
 * Uses Javassist to build the bytecode of a class that extends a named base proxy class and
 * implements the interfaces of an implementation class, with each method forwarding to the
 * implementation. makeProxyByteCode walks the interfaces. processInterface loads each one into the
 * pool and passes each new signature to processMethod, which writes Java source for the method and
 * compiles it into the class. Three protected hooks let a subclass swap the reference and
 * unreference calls and add code before the try.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

import com.seldevia.fc.impl.util.reflection.ClassReflectionUtil;
import com.seldevia.fc.impl.util.reflection.MethodMangling;
import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;
import javassist.NotFoundException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class ProxyClassGenerator
{
	/**
	 * The pool is a child of the default pool, with this class's loader added, so classes that
	 * loader can see resolve. An unknown base name surfaces as ClassNotFoundException.
	 */
	ProxyClassGenerator(String baseProxy) throws ClassNotFoundException
	{
		m_pool = new ClassPool(ClassPool.getDefault());
		addCurrentClasspath();
        try
        {
            m_proxyBaseClass = m_pool.get(baseProxy);
        }
        catch (NotFoundException e)
        {
            throw new ClassNotFoundException(baseProxy, e);
        }
	}

	/**
	 * True whenever the pool can resolve the name, whether the class was made in this pool or
	 * found on one of its class paths.
	 */
	public boolean isClassGenerated(String proxyClassName)
	{
		boolean isGenerated = false;
		try
		{
			m_pool.get(proxyClassName);
			isGenerated = true;
		}
		catch (NotFoundException nfe)
        {
            //ok continue
        }
		return isGenerated;
	}

	public byte[] makeProxyByteCode(Class impClass, String proxyClassName)
        throws CannotCompileException, NotFoundException, IOException
	{
		Class[] interfaces = ClassReflectionUtil.getAllInterfaces(impClass);
		CtClass cc = newClass(proxyClassName);
		// Shared across all interfaces, so a signature declared by several interfaces is generated
		// once. That method casts to the first interface, in array order, that declares it.
		Map methodIndex = new HashMap(1001);
		for (int i = 0; i < interfaces.length; i++)
		{
			processInterface(interfaces[i], cc, methodIndex);
		}
		return cc.toBytecode();
	}

	protected String getReferenceImpMethod()
	{
	    return "____referenceImp____";
	}

	protected String getUnreferenceImpMethod()
	{
	    return "____unreferenceImp____";
	}

	/**
	 * Used to add an optional additional method body code.
	 */
	protected void getOptionalMethodBody(StringBuffer methodBodyBuf)
	{
	}

	private void addCurrentClasspath()
	{
		addClasspath(ProxyClassGenerator.class);
	}

	private void addClasspath(Class clazz)
	{
		ClassLoader classLoader = clazz.getClassLoader();
		LoaderClassPath classPath = new LoaderClassPath(classLoader);
		m_pool.insertClassPath(classPath);
	}

	private CtClass newClass(String proxyClassName) throws CannotCompileException
	{
		CtClass cc;
		cc = m_pool.makeClass(proxyClassName);
		cc.setSuperclass(m_proxyBaseClass);
		return cc;
	}

	private void processInterface(Class anInterface, CtClass cc, Map methodsIndex)
        throws NotFoundException, CannotCompileException
	{
		String interfaceName = anInterface.getName();
		CtClass ccI = loadInterface(interfaceName, anInterface);
		cc.addInterface(ccI);
		CtMethod[] methods = ccI.getDeclaredMethods();
		for (int j = 0; j < methods.length; j++)
		{
			CtMethod method = methods[j];
			// each signature is generated once; clone() is never proxied
			String signature = method.getName() + method.getSignature();
			// The key is the name plus the JVM descriptor, for example size()I, so overloads stay
			// separate.
			if (!methodsIndex.containsKey(signature) && !signature.equals("clone()Ljava/lang/Object;"))
			{
				processMethod(method, interfaceName, cc);
				methodsIndex.put(signature, Boolean.TRUE);
			}
		}
	}

	private CtClass loadInterface(String interfaceName, Class anInterface) throws NotFoundException
	{
		CtClass ccI;
		try
		{
			ccI = m_pool.get(interfaceName);
		}
		catch(NotFoundException ex)
		{
			// Retries with the interface's own class loader for interfaces the current paths
			// cannot see. A second miss propagates NotFoundException.
			addClasspath(anInterface);
    		ccI = m_pool.get(interfaceName);
		}
		return ccI;
	}

    /**
     * Generates the string for the body of the method.
     * This includes the try finally used to handle
     * active count of calls.
     */
	private void processMethod(CtMethod method, String interfaceName, CtClass cc)
        throws CannotCompileException, NotFoundException
	{
		CtClass[] params = method.getParameterTypes();
		StringBuffer methodHeaderBuf = new StringBuffer(128);
        StringBuffer methodBodyBuf = new StringBuffer(128);

		String returnTypeName = MethodMangling.getJavaType(method.getReturnType());
		String methodName = method.getName();
		methodHeaderBuf.append("public ").append(returnTypeName).append(' ').append(methodName).append('(');
        methodBodyBuf.append('{');
        // Hook code goes before the try. If it throws, the implementation is never referenced and
        // no unreference runs.
        getOptionalMethodBody(methodBodyBuf);

        // open the try code
        methodBodyBuf.append("try{");
		// Void methods call without return. All others return the forwarded result.
		if (!returnTypeName.equals("void"))
		    methodBodyBuf.append("return ");
        methodBodyBuf.append("((").append(interfaceName).append(')').append(getReferenceImpMethod()).append("()).").
            append(methodName).append('(');

        for (int paramIndex = 0; paramIndex < params.length; paramIndex++)
        {
			CtClass param = params[paramIndex];
			// use a comma to separate the parameters
			if (paramIndex > 0)
            {
			    methodHeaderBuf.append(',');
                methodBodyBuf.append(',');
            }
            // Parameters are named p0, p1 and so on and passed on in the same order.
            methodHeaderBuf.append(MethodMangling.getJavaType(param)).append(" p").append(paramIndex);
            methodBodyBuf.append(" p").append(paramIndex);
        }
        methodHeaderBuf.append(')');
        methodBodyBuf.append(");}finally{").append(getUnreferenceImpMethod()).append("();}");
        methodBodyBuf.append('}');
        // Placed after the parameter list and before the body, it copies the interface method's
        // declared exceptions.
        processExceptions(method, methodHeaderBuf);
        methodHeaderBuf.append(methodBodyBuf);
		// For an interface a.IFoo declaring int add(int x, String y) throws IOException, the
		// compiled source is public int add(int p0,java.lang.String p1) throws
		// java.io.IOException{try{return ((a.IFoo)____referenceImp____()).add( p0,
		// p1);}finally{____unreferenceImp____();}}.
		CtMethod m = CtNewMethod.make(methodHeaderBuf.toString(), cc);
        cc.addMethod(m);
	}

	private void processExceptions(CtMethod method, StringBuffer methodHeaderBuf) throws NotFoundException
    {
		CtClass[] exceptions = method.getExceptionTypes();
		for(int i = 0; i < exceptions.length; i++)
		{
			CtClass exc = exceptions[i];
			// No exceptions add nothing. The first one adds " throws " and each later one a comma.
			if (i == 0)
			    methodHeaderBuf.append(" throws ");
			else
			    methodHeaderBuf.append(',');
			methodHeaderBuf.append(exc.getName());
		}
	}

	private ClassPool m_pool;
	/**
	 * Superclass of every class this generator makes.
	 */
	private CtClass m_proxyBaseClass;
}
