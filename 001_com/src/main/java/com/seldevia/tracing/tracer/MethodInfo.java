/*
 * Builds and logs the trace line for one traced method call, from its name, modifier flags,
 * parameters, target class or object and nesting level. The caller fills in the outcome through
 * setResult or setException and then calls print or printMethodExit, which write one line each to
 * the logger category chosen by getTraceCategory. A call counts as complete only after setResult;
 * before that, print shows it as started. Return values of methods picked by shouldScrambleRet are
 * stored masked, so the real value never reaches the log.
 */
package com.seldevia.tracing.tracer;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.tracing.core.Parameter;

/**
 *
 * Holds method information for tracing.
 *
 */

public class MethodInfo implements IDfTraceInfo
{

  public MethodInfo(ThreadContext stack, String methodName, int methodType, Parameter[] methodParams,
      Class methodClass, Object called, int level, String returnType)
  {
    m_name = methodName;
    m_type = methodType;
    m_parameters = methodParams;
    m_methodClass = methodClass;
    m_called = called;
    m_level = level;
    m_returnType = returnType;
    m_trCategory = null;
    // Masking is decided once here from the name and the class, so every later setResult for this
    // call is masked the same way.
    m_isScrambled = shouldScrambleRet(methodName, methodClass.getName());
  }

  /**
   * Used when there is no target class or object; the category string then names the logger
   * category, and the type flags are zero, so the signature gets no modifier tag.
   */
  public MethodInfo(ThreadContext stack, String methodName, Parameter[] methodParams, String category, int level, String returnType)
  {
    m_name = methodName;
    m_type = 0;
    m_parameters = methodParams;
    m_methodClass = null;
    m_called = null;
    m_level = level;
    m_returnType = returnType;
    m_trCategory = category;
    m_isScrambled = shouldScrambleRet(methodName, null);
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

  public Throwable getException()
  {
    return m_exception;
  }

  public void setException(Throwable t)
  {
    m_exception = t;
  }

  public String getResult()
  {
    return m_result;
  }

  /**
   * Marks the call complete even when the value is masked, so print then shows the result part and
   * not "[started]".
   */
  public void setResult(String result)
  {
    if (m_isScrambled)
      m_result = "******";
    else
      m_result = result;
    m_isComplete = true;
  }

  public boolean isPrintReturnValue()
  {
    return m_printReturnValue;
  }

  public void setPrintReturnValue(boolean print)
  {
    m_printReturnValue = print;
  }

  public boolean isComplete()
  {
    return m_isComplete;
  }

  public String getCategory()
  {
    return m_trCategory;
  }

  /**
   * Example: for a call at level 2 that is still running, the line is the indent for 2, then the
   * full signature, then " [started]".
   */
  public void print(ThreadContext contextStack)
  {
    StringBuffer buff = new StringBuffer(1024);
    buff.append(DfTracer.getIndent(m_level));
    buff.append(printFullMethodSig());

    if (isComplete())
    {
      buff.append(" ");
      buff.append(printMethodResult(contextStack));
    }
    else
    {
      buff.append(" [started]");
    }

    String[] message = { buff.toString() };
    DfLogger.trace(getTraceCategory(), "{0}", message, null);
  }

  /**
   * Unlike print, writes only the method name without class, flags or parameters, followed by the
   * result or exception text.
   */
  public void printMethodExit(ThreadContext stack)
  {
    StringBuffer buff = new StringBuffer(1024);
    buff.append(DfTracer.getIndent(m_level));
    buff.append(m_name);
    buff.append(" [finished]");
    buff.append(" ");
    buff.append(printMethodResult(stack));

    String[] message = { buff.toString() };
    DfLogger.trace(getTraceCategory(), "{0}", message, null);
  }

  /**
   * Prefers the runtime class of the called object, so a subclass instance logs under its own
   * class; then the declared method class; then the category given to the second constructor.
   */
  private String getTraceCategory()
  {
    String cat;

    if (getCalled() != null)
      cat = getCalled().getClass().getName();
    else if (getMethodClass() != null)
      cat = getMethodClass().getName();
    else
      cat = getCategory();

    return cat;
  }

  private String printFullMethodSig()
  {
    StringBuffer buff = new StringBuffer(512);

    if (getMethodClass() != null)
      buff.append(DfTracer.getMethodClassName(getMethodClass()));

    if (m_called != null)
    {
      buff.append("@");
      buff.append(Integer.toHexString(System.identityHashCode(m_called)));
    }

    buff.append(".");
    buff.append(m_name);

    // 0x8 marks a static method, 0x10 a synchronized one
    if ((m_type & 8) != 0 && (m_type & 0x10) != 0)
      buff.append(" [S SYNCH]");
    else if ((m_type & 8) != 0)
      buff.append(" [S]");
    else if ((m_type & 0x10) != 0)
      buff.append(" [SYNCH]");

    if (DfTracer.getRecordParameters())
      buff.append(printParamInfo());

    return buff.toString();
  }

  /**
   * Example: an int 5 and a String "abc" give " ('5', 'abc')"; no parameters give "()" with no
   * leading space.
   */
  private String printParamInfo()
  {
    StringBuffer buff = new StringBuffer(1024);

    if (m_parameters == null || m_parameters.length == 0)
      return "()";

    int size = m_parameters.length;

    if (size != 0)
    {
      buff.append(" (");

      for (int i = 0; i < size; i++)
      {
        if (i > 0)
        {
          buff.append(", '");
        }
        else
        {
          buff.append("'");
        }

        Parameter item = m_parameters[i];

        // put the combined representation if there is one
        if (item.getCombine() != null)
        {
          buff.append(item.getCombine());
        }
        else
        {
          Object value = item.getValue();

          // put the value for null
          if (value == null)
          {
            buff.append("null");
          }
          else if (item.isPrimative())
          {
            // put raw values for primatives
            buff.append(value);
          }
          else
          {
            // put full toString object for String, StringBuffer and DfId types
            String type = item.getType();
            // Only these types are printed by value; any other object shows as its type name plus
            // identity hash, so its toString is never called.
            if (type.equals("String") || type.equals("StringBuffer") || type.endsWith("DfId"))
            {
              buff.append(value);
            }
            else
            {
              // must be an object type, so put classname and address
              buff.append(item.getType());
              buff.append("@");
              buff.append(Integer.toHexString(System.identityHashCode(value)));
            }
          }

          buff.append("'");
        }
      }

      buff.append(")");
    }

    return buff.toString();
  }

  /**
   * An exception takes precedence over the return value; the value is shown only when both this
   * call's flag and the tracer-wide flag are set, and otherwise the text is empty.
   */
  private String printMethodResult(ThreadContext stack)
  {
    StringBuffer buff = new StringBuffer(1024);

    if (m_exception == null)
    {
      if (m_printReturnValue && DfTracer.getRecordReturnValue())
      {
        if (m_result != null)
          buff.append(m_result);
        else
          buff.append(" --> null");
      }
    }
    else
    {
      String msg = m_exception.getMessage();
      if (msg != null) 
      {
        // Example: an IllegalStateException with message " bad state " becomes
        // "java.lang.IllegalStateException --> bad state".
        msg = m_exception.getClass().getName() + " --> " + msg.trim();
      }
      else
      {
        msg = m_exception.getClass().getName();
      }

      buff.append(" --> Exception occurred: ");
      buff.append(msg);
    }

    return buff.toString();
  }

  // Return values of password and key related methods are masked in the trace
  private static boolean shouldScrambleRet(String methodName, String className)
  {
    // Matching is by exact, case-sensitive substring or name: any name containing "Password", any
    // method named "decode", and getKey only on the one named session class.
    if (methodName.indexOf("Password") > -1 || methodName.equals("decode")
        || (className != null && className.equals("com.seldevia.fc.client.DfSession") && methodName.equals("getKey")))
      return true;

    return false;
  }

  private String m_name;

  private int m_type;

  private Parameter[] m_parameters;

  private Class m_methodClass;

  private Object m_called;

  private int m_level;

  private String m_returnType;

  private Throwable m_exception;

  private String m_result;

  private boolean m_printReturnValue;

  private boolean m_isComplete = false;

  private String m_trCategory;

  private long m_startTime;

  private boolean m_isScrambled;

}
