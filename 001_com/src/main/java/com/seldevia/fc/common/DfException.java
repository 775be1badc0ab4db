/*
 * Provides a checked exception whose text comes from a MessageHelper built from a message id and
 * its arguments. It also carries an integer error code, which defaults to DM_DFC_E_UNDEFINED, and
 * a property bag created on first use. The chain of IDfException causes is walked by
 * getNextException, getCount and getTailException. getMessage may append the stack trace, and the
 * printStackTrace overrides set a flag so that the message printed inside a stack trace does not
 * print the stack again.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.MessageHelper;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * Checked exception of the client library. It carries a message id with its arguments, a numeric
 * error code (the IDfException constants) and a property bag for details; the chain of
 * exceptions is the chain of causes.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfException extends Exception implements IDfException
{
    protected static final Object[] NO_ARGS = new Object[0];

    private MessageHelper m_messageHelper;
    private int m_errorCode = DM_DFC_E_UNDEFINED;
    private IDfProperties m_properties;
    /**
     * Holds the name of the thread that created the exception, captured at construction rather
     * than when it is thrown.
     */
    private final String m_threadInfo = Thread.currentThread().getName();
    /**
     * True while printStackTrace runs on this exception; getMessage reads it.
     */
    private boolean m_insidePrintStackTrace;

    public DfException()
    {
        this((String)null);
    }

    public DfException(Throwable cause)
    {
        // The cause's message becomes the message id; a null cause gives a null id.
        this(cause == null ? null : cause.getMessage(), NO_ARGS, cause);
    }

    /**
     * Copies the id, arguments and code of the given exception and keeps it as the cause.
     */
    public DfException(DfException original)
    {
        this(original.getMessageId(), original.getArguments(), original);
        // Set after the delegated constructor, which leaves the default code.
        m_errorCode = original.getErrorCode();
    }

    public DfException(String messageId)
    {
        this(messageId, NO_ARGS);
    }

    public DfException(String messageId, Throwable cause)
    {
        this(messageId, NO_ARGS, cause);
    }

    /**
     * No cause is passed to super, so getCause stays null unless initCause sets one.
     */
    public DfException(String messageId, Object[] arguments)
    {
        m_messageHelper = new MessageHelper(messageId, arguments);
    }

    public DfException(String messageId, Object[] arguments, Throwable cause)
    {
        super(cause);
        m_messageHelper = new MessageHelper(messageId, arguments);
    }

    public DfException(MessageHelper messageHelper)
    {
        m_messageHelper = messageHelper;
    }

    public DfException(MessageHelper messageHelper, Throwable cause)
    {
        super(cause);
        m_messageHelper = messageHelper;
    }

    public DfException(int errorCode)
    {
        this((String)null);
        m_errorCode = errorCode;
    }

    public DfException(int errorCode, String message)
    {
        this(message);
        m_errorCode = errorCode;
    }

    /**
     * The three strings are the message arguments; the code gives the error.
     */
    public DfException(int errorCode, String arg1, String arg2, String arg3)
    {
        // Null arguments are dropped before the message helper receives them.
        this(null, argumentsOf(arg1, arg2, arg3));
        m_errorCode = errorCode;
    }

    private static Object[] argumentsOf(String... args)
    {
        // The first pass counts the non-null arguments so the array has the exact size, and the
        // second fills it in order; for example, ("a", null, "c") gives ["a", "c"].
        int count = 0;
        for (String arg : args)
        {
            if (arg != null)
                count++;
        }
        Object[] result = new Object[count];
        count = 0;
        for (String arg : args)
        {
            if (arg != null)
                result[count++] = arg;
        }
        return result;
    }

    /**
     * Registers a bundle whose texts replace the message ids that are its keys.
     */
    public static void registerResourceBundle(ResourceBundle bundle)
    {
        MessageHelper.registerResourceBundle(bundle);
    }

    public synchronized String getMessage()
    {
        String message = m_messageHelper.getMessageWithoutStack();
        // Without text from the helper, the code stands in: code 5 with arguments a and c gives
        // "[5] [a, c]", code 5 alone gives "[5]", and the default code with no arguments leaves
        // null.
        if (message == null)
        {
            if (m_messageHelper.getArguments().length > 0)
                message = "[" + m_errorCode + "] " + Arrays.toString(m_messageHelper.getArguments());
            else if (m_errorCode != DM_DFC_E_UNDEFINED)
                message = "[" + m_errorCode + "]";
        }
        // Throwable.printStackTrace prints toString, which calls getMessage. The flag stops
        // getMessage from fetching the stack again, which would otherwise recurse without end.
        if (MessageHelper.shouldIncludeStackInMessage() && !m_insidePrintStackTrace)
            return (message == null ? "" : message + "\n") + getStackTraceAsString();
        return message;
    }

    public void setMessage(String message)
    {
        m_messageHelper.setMessage(message);
    }

    public String getMessageId()
    {
        return m_messageHelper.getMessageId();
    }

    public Object[] getArguments()
    {
        return m_messageHelper.getArguments();
    }

    public String getThreadInfo()
    {
        return m_threadInfo;
    }

    /**
     * The cause when it is itself an IDfException, else null.
     */
    public IDfException getNextException()
    {
        Throwable cause = getCause();
        // A cause of any other type ends the chain, so getCount does not count it and
        // getTailException does not reach it.
        return cause instanceof IDfException ? (IDfException)cause : null;
    }

    public synchronized String getStackTraceAsString()
    {
        StringWriter text = new StringWriter();
        printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public int getCount()
    {
        // Counts this exception plus each IDfException cause; for example, a DfException caused by
        // a DfException caused by an IOException gives 2.
        int count = 1;
        for (IDfException next = getNextException(); next != null; next = next.getNextException())
        {
            count++;
        }
        return count;
    }

    public IDfException getTailException()
    {
        IDfException tail = this;
        while (tail.getNextException() != null)
        {
            tail = tail.getNextException();
        }
        return tail;
    }

    public synchronized IDfProperties getProperties()
    {
        // Created on first use under the lock, so every caller gets the same instance.
        if (m_properties == null)
            m_properties = new DfProperties();
        return m_properties;
    }

    public void setErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }

    public synchronized void printStackTrace(PrintStream s)
    {
        // The old value is restored rather than set to false, so a nested print does not clear the
        // flag of the outer one.
        boolean oldFlag = m_insidePrintStackTrace;
        try
        {
            m_insidePrintStackTrace = true;
            super.printStackTrace(s);
        }
        finally
        {
            m_insidePrintStackTrace = oldFlag;
        }
    }

    public synchronized void printStackTrace(PrintWriter s)
    {
        // This is the overload that getStackTraceAsString uses, and it guards the flag the same
        // way as the PrintStream version.
        boolean oldFlag = m_insidePrintStackTrace;
        try
        {
            m_insidePrintStackTrace = true;
            super.printStackTrace(s);
        }
        finally
        {
            m_insidePrintStackTrace = oldFlag;
        }
    }
}
