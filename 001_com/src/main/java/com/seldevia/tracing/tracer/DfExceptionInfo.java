/*
 * Records one exception event in a thread's trace and, when printed, writes the indent for its
 * nesting level followed by the exception message and the exception type text as a single trace
 * line. It always reports itself complete, so DfTracer's search for an open entry to match an exit
 * passes over it.
 */
package com.seldevia.tracing.tracer;

import com.seldevia.fc.common.DfLogger;

public class DfExceptionInfo implements IDfTraceInfo
{
    public DfExceptionInfo(Class methodClass, Object called, int accType,
                           int level, Throwable e, String exceptionType)
    {
        m_accMode = accType;
        m_methodClass = methodClass;
        m_called = called;
        m_exception = e;
        m_exceptionType = exceptionType;
        m_level = level;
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

        // The runtime class of the called object takes precedence; the declared method class is
        // used only when there is no called object.
        if (getCalled() != null)
            cat = getCalled().getClass().getName();
        else
            cat = getMethodClass().getName();
        
        return cat;
    }
    
    public void print(ThreadContext context)
    {
        StringBuffer buffer = new StringBuffer(1024);
    
        buffer.append(DfTracer.getIndent(m_level));
        buffer.append(m_exception.getMessage());
        // The type text is appended directly after the message, with no separator between them.
        buffer.append(m_exceptionType);
        
        DfLogger.trace(getTraceCategory(), "{0}", new String[]{buffer.toString()}, null);
    }
    
    public Object getCalled()
    {
        return m_called;
    }
    
    public Class getMethodClass()
    {
        return m_methodClass;
    }

    private int m_accMode;
    private Class m_methodClass;
    private Object m_called;

    private Throwable m_exception;
    private String   m_exceptionType;
    private int      m_level;
}
