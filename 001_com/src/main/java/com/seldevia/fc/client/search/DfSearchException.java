/*
 * Base of the search exception family. It adds overloads to DfException that take an error code
 * with one to three string message arguments, an argument array, or a cause. Its static
 * initializer registers the search message bundle with DfException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.search.impl.config.DfSearchMessages;
import com.seldevia.fc.client.search.impl.util.ExceptionUtil;
import com.seldevia.fc.common.DfException;

import java.util.ResourceBundle;

public class DfSearchException extends DfException
{
    public DfSearchException(Throwable cause)
    {
        super(cause);
    }

    public DfSearchException(String errorCode, Throwable cause)
    {
        super(errorCode, cause);
    }

    public DfSearchException(String errorCode)
    {
        super(errorCode);
    }

    public DfSearchException(String errorCode, Object args[])
    {
        super(errorCode, args);
    }

    public DfSearchException(String errorCode, String arg1)
    {
        super(errorCode, ExceptionUtil.toObjectArray(arg1));
    }

    public DfSearchException(String errorCode, String arg1, String arg2)
    {
        super(errorCode, ExceptionUtil.toObjectArray(arg1, arg2));
    }

    public DfSearchException(String errorCode, String arg1, String arg2, String arg3)
    {
        super(errorCode, ExceptionUtil.toObjectArray(arg1, arg2, arg3));
    }

    /**
     * The parameter order here is code, cause, then varargs, but DfException receives them as
     * code, arguments, cause.
     */
    public DfSearchException(String errorCode, Throwable exception, String... args)
    {
        super(errorCode, args, exception);
    }

    /**
     * Runs once when the class is initialized. Java initializes a superclass before any subclass,
     * so constructing any exception in this family registers the bundle before that exception is
     * built.
     */
    static 
    {
        ResourceBundle resources = DfSearchMessages.getResourceBundle();
        DfException.registerResourceBundle(resources);
    }
}
