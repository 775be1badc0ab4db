/*
 * Describes one entered scope on a thread's scope stack: the method, its parameters and its
 * target, plus a key-value map that code running in the scope can use to store its own data. The
 * level is not known at construction and is set by ThreadContext.pushScopeElement to the stack
 * size just after the push, so the outermost scope gets 1.
 */
package com.seldevia.tracing.tracer;

import com.seldevia.tracing.core.Parameter;

import java.util.HashMap;
import java.util.Map;

public class ScopeStackElement
{

  public ScopeStackElement(String methodName, int methodType, Parameter[] methodParams,
      Class methodClass, Object called, String returnType)
  {
    m_name = methodName;
    m_type = methodType;
    m_parameters = methodParams;
    m_methodClass = methodClass;
    m_called = called;
    m_returnType = returnType;
    m_trCategory = null;
    m_context = new HashMap();
  }

  /**
   * For scopes named by a category and not tied to a class or object; type is zero and
   * getMethodClass and getCalled return null.
   */
  public ScopeStackElement(String methodName, Parameter[] methodParams, String category,
      String returnType)
  {
    m_name = methodName;
    m_type = 0;
    m_parameters = methodParams;
    m_methodClass = null;
    m_called = null;
    m_returnType = returnType;
    m_trCategory = category;
    m_context = new HashMap();
  }

  public void setLevel(int lvl)
  {
    m_level = lvl;
  }

  public String getName()
  {
    return m_name;
  }

  public int getType()
  {
    return m_type;
  }

  public Parameter[] getParameters()
  {
    return m_parameters;
  }

  public Class getMethodClass()
  {
    return m_methodClass;
  }

  public Object getCalled()
  {
    return m_called;
  }

  public int getLevel()
  {
    return m_level;
  }

  public String getReturnType()
  {
    return m_returnType;
  }

  /**
   * Values live only as long as this element, so they disappear once the scope is popped.
   */
  public void put(Object key, Object value)
  {
    m_context.put(key, value);
  }

  public Object get(Object key)
  {
    return m_context.get(key);
  }

  public String getTraceCategory()
  {
    return m_trCategory;
  }

  private String m_name;

  private int m_type;

  private Parameter[] m_parameters;

  private Class m_methodClass;

  private Object m_called;

  private int m_level;

  private String m_returnType;

  private String m_trCategory;

  private Map m_context;
}
