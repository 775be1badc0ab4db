package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Logging front of the client library, over log4j. The source names the logger: a String is the
 * logger name, a Class gives its name, any other object the name of its class. A message with
 * parameters is formatted with MessageFormat ({0}, {1}, ...).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public final class DfLogger
{
    /**
     * Key of the client context in the log4j MDC.
     */
    public static final String CLIENT_CONTEXT_KEY = "dfc.client.context";

    /**
     * Unset in a thread, it reads as not muted.
     */
    private static final ThreadLocal<Boolean> s_muted = new ThreadLocal<Boolean>();

    private DfLogger()
    {
    }

    /**
     * A null source gives the root logger.
     */
    public static Logger getLogger(Object source)
    {
        if (source instanceof String)
            return Logger.getLogger((String)source);
        if (source instanceof Class)
            return Logger.getLogger((Class<?>)source);
        if (source == null)
            return Logger.getRootLogger();
        return Logger.getLogger(source.getClass());
    }

    public static Logger getRootLogger()
    {
        return Logger.getRootLogger();
    }

    /**
     * Tags the log output of the current thread with the given context; null removes it.
     */
    public static void setClientContext(String context)
    {
        if (context == null)
            MDC.remove(CLIENT_CONTEXT_KEY);
        else
            MDC.put(CLIENT_CONTEXT_KEY, context);
    }

    /**
     * Silences (or lets speak again) the logging of the current thread.
     */
    public static void mute(boolean mute)
    {
        // Only the level checks and logging of this class see the flag. A Logger taken from
        // getLogger still logs. The value stays on the thread until set again.
        s_muted.set(Boolean.valueOf(mute));
    }

    private static boolean isMuted()
    {
        return Boolean.TRUE.equals(s_muted.get());
    }

    private static boolean isEnabled(Object source, Level level)
    {
        return !isMuted() && getLogger(source).isEnabledFor(level);
    }

    private static void log(Object source, Level level, String message, Object[] params, Throwable t)
    {
        // Checked first, so a disabled message is never formatted.
        if (!isEnabled(source, level))
            return;
        String text = message;
        // With no parameters the message is logged as written, braces included.
        if (message != null && params != null && params.length > 0)
        {
            try
            {
                // MessageFormat reads an apostrophe as a quote: "can't {0}" gives "cant {0}" with
                // nothing replaced. "a {x}" with [1] fails, since x is no argument number, and is
                // logged as "a {x} [1]".
                text = MessageFormat.format(message, params);
            }
            catch (IllegalArgumentException e)
            {
                // not a format pattern: the parameters follow the text
                text = message + " " + Arrays.asList(params);
            }
        }
        getLogger(source).log(level, text, t);
    }

    public static boolean isDebugEnabled(Object source)
    {
        return isEnabled(source, Level.DEBUG);
    }

    public static boolean isInfoEnabled(Object source)
    {
        return isEnabled(source, Level.INFO);
    }

    public static boolean isWarnEnabled(Object source)
    {
        return isEnabled(source, Level.WARN);
    }

    public static boolean isErrorEnabled(Object source)
    {
        return isEnabled(source, Level.ERROR);
    }

    public static boolean isFatalEnabled(Object source)
    {
        return isEnabled(source, Level.FATAL);
    }

    public static void trace(Object source, String message, Object[] params, Throwable t)
    {
        log(source, Level.TRACE, message, params, t);
    }

    public static void debug(Object source, String message, Object[] params, Throwable t)
    {
        log(source, Level.DEBUG, message, params, t);
    }

    public static void info(Object source, String message, Object[] params, Throwable t)
    {
        log(source, Level.INFO, message, params, t);
    }

    public static void warn(Object source, String message, Object[] params, Throwable t)
    {
        log(source, Level.WARN, message, params, t);
    }

    public static void error(Object source, String message, Object[] params, Throwable t)
    {
        log(source, Level.ERROR, message, params, t);
    }

    public static void fatal(Object source, String message, Object[] params, Throwable t)
    {
        log(source, Level.FATAL, message, params, t);
    }
}
