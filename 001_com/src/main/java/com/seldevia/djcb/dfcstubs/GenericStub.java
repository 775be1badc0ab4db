/*
 * Acts as a java.lang.reflect.Proxy invocation handler that forwards interface calls to a native
 * library, using the integer handle stored through setComImp. The static block loads that library
 * when the class initializes, so the class cannot be used without it. invoke tags each parameter
 * with a numeric type code and answers getComImp, toString, equals and hashCode in Java. It passes
 * every other call, with the codes, to genericInvoke.
 */
package com.seldevia.djcb.dfcstubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class GenericStub extends com.seldevia.fc.common.BaseComBridgeObj implements InvocationHandler {

    static {
        try {
            System.loadLibrary("DcDJCB");
        }
        catch(java.lang.Throwable throwable) {
            throwable.printStackTrace();
            // Rethrowing makes class initialization fail, so no instance can exist unless the
            // native library loaded.
            throw new java.lang.RuntimeException(throwable + "");
        } 
    }

	/**
	 * imp is the handle that genericInvoke receives as objId on every forwarded call.
	 */
	public GenericStub(int imp) {
        setComImp(imp);
    }
    
    public Object invoke(final Object proxy, final Method method, Object[] args) throws Throwable {
        
        final Class<?>[] types = method.getParameterTypes();
        final int[] types_ = args != null ? new int[args.length] : null; // null when the method takes no arguments

        // Codes follow the declared parameter type, not the runtime argument's class. Only the
        // boxed wrappers and String get their own code, so a parameter declared as int.class falls
        // to OBJECT_TYPE. Example: parameters (Integer, String, List) give {1, 9, 101}.
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == Integer.class)
                types_[i] = INT_TYPE;
            else if (types[i] == Long.class)
                types_[i] = LONG_TYPE;
            else if (types[i] == Float.class)
                types_[i] = FLOAT_TYPE;
            else if (types[i] == Double.class)
                types_[i] = DOUBLE_TYPE;
            else if (types[i] == Boolean.class)
                types_[i] = BOOL_TYPE;
            else if (types[i] == Byte.class)
                types_[i] = BYTE_TYPE;
            else if (types[i] == Character.class)
                types_[i] = CHAR_TYPE;
            else if (types[i] == Short.class)
                types_[i] = SHORT_TYPE;
            else if (types[i] == String.class)
                types_[i] = STRING_TYPE;
            else
                types_[i] = OBJECT_TYPE;
        }

        // these methods are answered locally instead of by the native side
        if (method.getName().equals("getComImp"))
            return new Integer(getComImp());

        if (method.getName().equals("toString"))
            return toString();
        
        // Two proxies are equal only when both are backed by this same handler. Null or a
        // non-proxy argument is never equal.
        if (method.getName().equals("equals") && args.length == 1)
            if (args[0] == null)
                return false;
            else if (java.lang.reflect.Proxy.isProxyClass(args[0].getClass()))
                return java.lang.reflect.Proxy.getInvocationHandler(args[0]) == this;
            else
                return false;

        if (method.getName().equals("hashCode"))
            return new Integer(hashCode());

       // The native result is adjusted for int returns: a Boolean result for a method declared to
       // return int becomes 1 for true and 0 for false. Any other result passes through unchanged.
       final Object result = genericInvoke(getComImp(),method.getName(),args,types_);
       if (method.getReturnType() == int.class && result.getClass().equals(Boolean.class))
         return (boolean)((Boolean)result) ? new Integer(1) : new Integer(0);
       else
         return result;  
    }
    
    /**
     * Receives the handle, the method name, the raw arguments and the parallel array of type codes
     * built in invoke.
     */
    public native Object genericInvoke(int objId, String methodName, Object[] args, int[] types);
    
    
    public static final int INT_TYPE = 1;
    public static final int LONG_TYPE = 2;
    public static final int FLOAT_TYPE = 3;
    public static final int DOUBLE_TYPE = 4;
    public static final int BOOL_TYPE = 5;
    public static final int BYTE_TYPE = 6;
    public static final int CHAR_TYPE = 7;
    public static final int SHORT_TYPE = 8;
    public static final int STRING_TYPE = 9;
    /**
     * OBJECT_TYPE is set apart from the scalar and String codes 1 to 9; genericInvoke receives
     * these values in its types array.
     */
    public static final int OBJECT_TYPE = 101;
}
