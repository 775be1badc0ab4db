/*
 * Holds one free-text trace message with its nesting level and prints it as an indented trace
 * line. Which constructor is used decides the category: a message is tied either to a class and an
 * optional called object or to a plain category string. It always reports itself complete.
 */
package com.seldevia.tracing.tracer;

import com.seldevia.fc.common.DfLogger;

public class DfMessageInfo implements IDfTraceInfo
{
    public DfMessageInfo(Class methodClass, Object called, int level, String message)
    {
        m_called = called;
        m_level  = level;
        m_methodClass = methodClass;
        m_trCategory = null;
        m_message = message;
    }

    /**
     * In the category form there is no called object or class, so getTraceCategory falls through
     * to this category string.
     */
    public DfMessageInfo(String category, int level, String message)
    {
        m_called = null;
        m_level  = level;
        m_methodClass = null;
        m_trCategory = category;
        m_message = message;
    }    
    
    public void print(ThreadContext context)
    {
        StringBuffer buffer = new StringBuffer(1024);
    
        buffer.append(DfTracer.getIndent(m_level));
        buffer.append(m_message);
        
        DfLogger.trace(getTraceCategory(), "{0}", new String[]{buffer.toString()}, null);
    }
    
    public boolean isComplete()
    {
        return true;
    }
    
    public int getLevel()
    {
        return m_level;
    }

    private String getTraceCategory()
    {
        String cat;

        // The category is chosen in this order: the called object's runtime class, then the method
        // class, then the category string given to the second constructor.
        if (getCalled() != null)
            cat = getCalled().getClass().getName();
        else if (getMethodClass() != null)
            cat = getMethodClass().getName();
        else
            cat = getCategory();
        
        return cat;
    }
    
    public Object getCalled()
    {
        return m_called;
    }
    
    public Class getMethodClass()
    {
        return m_methodClass;
    }

    public String getCategory()
    {
        return m_trCategory;
    }

    private Object m_called;
    private int    m_level;
    private Class  m_methodClass;
    private String m_trCategory;
    private String m_message;
}
