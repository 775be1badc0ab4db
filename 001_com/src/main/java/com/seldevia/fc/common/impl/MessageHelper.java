package com.seldevia.fc.common.impl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds an exception's message id and its arguments and builds the message text from them. An id
 * that is a key of a registered resource bundle gives that bundle's text; otherwise the id is the
 * text. A text holding {0}-style placeholders takes the arguments in place, any other gets them
 * appended.
 */
public class MessageHelper
{
    /**
     * System property that asks for the stack trace to be part of exception messages.
     */
    public static final String INCLUDE_STACK_PROPERTY = "dfc.exception.include_stack";

    /**
     * Copy-on-write lets bundles be registered while other threads build messages. Each lookup
     * walks a snapshot of the list.
     */
    private static final List<ResourceBundle> s_bundles = new CopyOnWriteArrayList<ResourceBundle>();

    private final String m_messageId;
    private final Object[] m_arguments;
    private String m_message;

    public MessageHelper(String messageId, Object[] arguments)
    {
        m_messageId = messageId;
        // A null argument array is stored as empty, so the methods below never test for null.
        m_arguments = arguments == null ? new Object[0] : arguments;
    }

    /**
     * Adds a bundle of message texts; bundles registered earlier are searched first.
     */
    public static void registerResourceBundle(ResourceBundle bundle)
    {
        // contains keeps a bundle from being searched twice. Registration order is the search
        // order.
        if (bundle != null && !s_bundles.contains(bundle))
            s_bundles.add(bundle);
    }

    private static String lookup(String messageId)
    {
        for (ResourceBundle bundle : s_bundles)
        {
            try
            {
                return bundle.getString(messageId);
            }
            catch (MissingResourceException e)
            {
                // not in this bundle
            }
        }
        // No bundle holds the key, so the id itself is the text.
        return messageId;
    }

    public static boolean shouldIncludeStackInMessage()
    {
        // True only when the system property is set to "true", ignoring case.
        return Boolean.getBoolean(INCLUDE_STACK_PROPERTY);
    }

    public String getMessageId()
    {
        return m_messageId;
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

    /**
     * Replaces the built text; the id and arguments stay.
     */
    public void setMessage(String message)
    {
        m_message = message;
    }

    public String getMessageWithoutStack()
    {
        // A text given to setMessage wins over the id and the arguments.
        if (m_message != null)
            return m_message;
        if (m_messageId == null)
            return null;
        String pattern = lookup(m_messageId);
        if (m_arguments.length == 0)
            return pattern;
        // MessageFormat is tried only when the text holds "{0". A text that uses only "{1}" gets
        // its arguments appended. MessageFormat also treats single quotes as quoting.
        if (pattern.indexOf("{0") >= 0)
        {
            try
            {
                return MessageFormat.format(pattern, m_arguments);
            }
            catch (IllegalArgumentException e)
            {
                // not a format pattern: the arguments are appended below
            }
        }
        StringBuilder text = new StringBuilder(pattern);
        for (int i = 0; i < m_arguments.length; i++)
        {
            // With id "Bad value" and arguments {"x", 3}, the text is "Bad value: x, 3".
            text.append(i == 0 ? ": " : ", ").append(m_arguments[i]);
        }
        return text.toString();
    }

    public String getMessageWithStack(Throwable throwable)
    {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        String message = getMessageWithoutStack();
        // The message, when there is one, goes on its own line before the stack trace.
        return (message == null ? "" : message + "\n") + stack;
    }
}
