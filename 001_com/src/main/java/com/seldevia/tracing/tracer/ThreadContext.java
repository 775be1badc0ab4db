/*
 * Holds the tracing state of a single thread: call depth, a counter of trace enable and disable
 * calls, constructor nesting, a stack of monitors, and the stack of ScopeStackElement objects.
 */
package com.seldevia.tracing.tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ThreadContext
{

  public ThreadContext(int stkSize)
  {
    m_methodTraceCache = new ArrayList(stkSize + 1);
    m_enabledThreadTrace = 0;
  }

  public int increment()
  {
    return ++m_depthMeter;
  }

  /**
   * Returns the depth as it was before the step down, so 3 becomes 2 and returns 3; at 0 the depth
   * stays 0 and 1 is returned.
   */
  public int decrement()
  {
    if (m_depthMeter > 0)
    {
      m_depthMeter--;
    }
    else
    {

      // This is supposed to never happen.

      m_depthMeter = 0;
    }

    return m_depthMeter + 1;
  }

  public int getDepth()
  {
    if (m_depthMeter < 0)
    {
      m_depthMeter = 0;
    }

    return m_depthMeter;
  }

  public List getMethodTraceCache()
  {
    return m_methodTraceCache;
  }

  public int getEnabledThreadTrace()
  {
    return m_enabledThreadTrace;
  }

  /**
   * Enabling lowers the counter and disabling raises it, so a disable followed by an enable
   * returns it to where it started.
   */
  public void enableThreadTrace(boolean enable)
  {
    if (enable)
      m_enabledThreadTrace--;
    else
      m_enabledThreadTrace++;
  }

  public boolean isInConstructor()
  {
    return m_inConstructorCount != 0;
  }

  public void enterConstructor()
  {
    m_inConstructorCount++;
  }

  public void leaveConstructor()
  {
    m_inConstructorCount--;
  }

  public void pushMonitor(Object monitor)
  {
    m_monitors.push(monitor);
  }

  /**
   * Each pop must pair with an earlier pushMonitor, because popping an empty Stack throws
   * EmptyStackException.
   */
  public void popMonitor()
  {
    m_monitors.pop();
  }

  public Object getCurrentMonitor()
  {
    if (m_monitors.empty())
      return null;

    return m_monitors.peek();
  }

  public void pushScopeElement(ScopeStackElement element)
  {
    m_scopeStack.push(element);
    element.setLevel(m_scopeStack.size());
  }

  public void popScopeElement()
  {
    if (!m_scopeStack.empty())
    {
      m_scopeStack.pop();
    }
  }

  public ScopeStackElement getCurrentScopeElement()
  {
    if (m_scopeStack.empty())
    {
      return null;
    }

    return (ScopeStackElement) m_scopeStack.peek();
  }

  public int getCurrentScopeLevel()
  {
    return m_scopeStack.size();
  }

  /**
   * Compares by reference, not equals, and searches the whole stack, not just the top.
   */
  public boolean isMonitorSet(Object monitor)
  {
    Object currentMonitor;

    Iterator iter = m_monitors.iterator();
    while (iter.hasNext())
    {
      currentMonitor = iter.next();
      if (monitor == currentMonitor)
        return true;
    }

    return false;
  }

  private int m_depthMeter = 0;

  private int m_enabledThreadTrace = 0;

  private int m_inConstructorCount = 0;

  private List m_methodTraceCache;

  private Stack m_monitors = new Stack();

  private Stack m_scopeStack = new Stack();

}
