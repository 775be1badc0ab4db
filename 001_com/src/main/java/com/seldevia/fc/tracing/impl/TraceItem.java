package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.impl.util.reflection.proxy.IProxyHandler;
import com.seldevia.fc.tracing.ITraceString;
import com.seldevia.fc.tracing.IUserTracingInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Represents a single entry in the trace log
 */
public class TraceItem
{
	/**
	 * Clients will not need to know about this class. It is public because it
	 * needs to be known by classes in different packages. Hence the
	 * clients of this package will need to use these types although they will probably not need to
	 * know the meaning of each of these values.
	 */
   public enum Type
   {
      ENTRANCE, EXIT, EXCEPTION, ONE_LINE,
      RPC_ENTRANCE, RPC_EXIT, RPC_EXCEPTION, RPC_ONE_LINE,
      LOG_EVENT, COMPACT_LOG_EVENT
   }

   /**
    * @param type an enum value representing the type of log entry
    * @param methodContext an object containing all the relevant information about
    * the method or log event being traced
    * @param traceDepth the depth of the call stack for traced methods
    * @param creator a class that knows how to produce a time stamp
    * for the trace output
    */
   public TraceItem(Type type, MethodContext methodContext, int traceDepth, ITimingHelper creator)
   {
      // Fails fast only when assertions are enabled; otherwise a null context surfaces later as a
      // NullPointerException in the getters.
      assert methodContext != null : "TraceItem created with null methodContext";
      m_type = type;
      m_methodContext = methodContext;
      m_callDepth = traceDepth;
      // Captures the creating thread, so the thread name reported for non-log-event items is the
      // constructor's thread, not the caller of getThreadName.
      m_thread = Thread.currentThread();
      m_timingHelper = creator;
      // The begin time is marked at construction, so any work done before this call is outside the
      // measured duration.
      creator.markBeginTime();
   }

   /**
    * @return the type of this trace item
    */
   public Type getType()
   {return m_type;}

   /**
    * @return the fully qualified class name of the object, for which this
    * trace item was created
    */
   public String getQualifiedClassName()
   {return m_methodContext.getTargetClassName();}

   public String getIdentityName()
   {return m_methodContext.getIdentityName();}

   public String getMethodName()
   {return m_methodContext.getMethodName();}

   /**
    * @return an array representing the arguments supplied to the method, for
    * which this trace item was created
    */
   public Object[] getArgs()
   {return m_methodContext.getArgs();}

   public String getArgsString()
   {return formatArgs(getArgs());}

   /**
    * @return the current call depth for the method from the stack of the current
    * thread, for which this trace item was created
    */
    public int getCallDepth()
    {return m_callDepth;}

    /**
    * @return the current rpc depth of for the method for which this trace
    * item was created
    */
    public int getRpcDepth()
    {return m_rpcDepth;}

    /**
     * The dot string is capped at DOTS_LENGTH, so very deep calls all show the same maximal
     * indent; a negative depth would make substring throw.
     */
    public String getCallDepthString()
    {return DOTS.substring(0, Math.min(m_callDepth, DOTS_LENGTH));}

   /**
    * @return the return value of the method for which this
    * trace item was created
    */
   public Object getReturnValue()
   {return m_methodContext.getReturnValue();}

   public String getReturnValueString()
   {return formatReturnArg();}

   /**
    * Copies both the return value and the return type from the given context into the held one;
    * formatReturnArg depends on both being set.
    */
   public void setReturnValue(MethodContext methodContext)
   {
      m_methodContext.setReturnValue(methodContext);
      m_methodContext.setReturnType(methodContext);
   }

   public void setCallDepth(int callDepth)
   {m_callDepth = callDepth;}

   public void setRpcDepth(int rpcDepth)
   {m_rpcDepth = rpcDepth;}

   /**
    * @return the Throwable for the method for which this
    * trace item was created
    */
   public Throwable getThrowable()
   {return m_methodContext.getThrowable();}

   public void setThrowable(MethodContext methodContext)
   {m_methodContext.setThrowable(methodContext);}

   /**
    * Assumes a throwable is present; calling this for an item without one throws a
    * NullPointerException.
    */
   public String getStackTraceString()
   {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(os);
      m_methodContext.getThrowable().printStackTrace(ps);
      ps.flush();
      return os.toString();
   }

    /**
    * Formats a throwable. The formatting of the stack trace produced is
    * different from the standard java formatting: each frame is written as
    * class.method(file:line).
    * @param t the throwable to format
    * @param indent the current indent for all lines
    * @param nl the newline character to use
    * @param throwableSep string appended after the throwable's class name
    * @param sw the string writer to write to
    */
   public static void appendThrowable(Throwable t, String indent, String nl, String throwableSep, StringWriter sw)
   {
      // Only the class name is written, never the throwable's message or its cause chain.
      sw.append(indent).append(t.getClass().getName()).append(":");
      StackTraceElement[] elems = t.getStackTrace();
      sw.append(throwableSep);
      for (StackTraceElement elem : elems)
      {
        sw.append(nl).append(indent)
           .append(elem.getClassName()).append(".")
           .append(elem.getMethodName()).append('(');
        String fname = elem.getFileName();
        if (fname != null)
        {
           sw.append(fname).append(':').append(Integer.toString(elem.getLineNumber()));
        }
        else
        {
           // A frame with no file name gets this placeholder instead of a file and line number.
           sw.append("compiled code");
        }
        sw.append(')');
      }

   }

   public void setMethodContext(MethodContext methodContext)
   {
      m_methodContext = methodContext;
   }

   /**
    * @return the name of the thread, in which the trace item was created
    */
   public String getThreadName()
   {
       // For log events the target is the log4j LoggingEvent, whose own thread name is reported
       // instead of the thread that built this item.
       if(m_methodContext instanceof LogEventContext)
       {
          LoggingEvent event = (LoggingEvent)m_methodContext.getTarget();
          return event.getThreadName();
       }
       else
          return m_thread.getName();
   }

   public String getMessage()
   {
      if(m_methodContext instanceof LogEventContext)
      {
         LoggingEvent event = (LoggingEvent)m_methodContext.getTarget();
         // Written as "LEVEL: message"; a null message in the event would throw here.
         return event.getLevel().toString() + ": " + event.getMessage().toString();
      }
      else
         return "";
   }

   public String getUser()
   {
      return m_methodContext.getUser(null);
   }

   public IUserTracingInfo getUserTracingInfo()
   {
      return m_methodContext.getUserInfo(null);
   }

   /**
    * Marks that for the method for which this trace item was created has exited
    */
   public void methodExited()
   {
      m_timingHelper.markEndTime();
   }

    public void addTimeAdjustment(long deltaTime)
    {
        m_timingHelper.addTimeAdjustment(deltaTime);
    }

    /**
    * @param format the format, in which the time stamp is required
    * @return the time stamp, at which the trace item was created, formatted
    * as a string
    */
   public String getTimestampString(SimpleDateFormat format)
   {
      return m_timingHelper.getTimestampString(format);
   }

    public long getDuration()
    {return m_timingHelper.getDuration();}

       /**
    * @return the duration of the call, for which this trace item was
    * created, as a string
    */
   public String getDurationString()
   {
      return m_timingHelper.getDurationString();
   }

   public void setLayout(TracerLayout layout)
   {
      m_layout = layout;
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder(256);
      m_layout.format(this, builder);
      return builder.toString();
   }

    /**
     * True only for primitive type names and the eight java.lang wrapper names, e.g. "int" or
     * "java.lang.Integer"; substring(10) strips the ten-character "java.lang." prefix.
     */
    static boolean canCallToString(String className)
    {
        boolean retval = false;
        if (s_setPrimitiveNames.contains(className)
             || className.startsWith("java.lang.") && s_setPrimitiveWrappers.contains(className.substring(10)))
       {
          retval = true;
       }
       return retval;
    }

    /**
     * @param args parameter values
     * @return the formatted parameters string
     */
    private String formatArgs(Object[] args)
    {
        if (args != null && args.length != 0)
        {
            // Sizes the buffer at 32 characters per argument, e.g. three arguments start at 96.
            StringBuilder b = new StringBuilder((args.length << 5));
            String sep = "";
            for (Object o : args)
            {
                b.append(sep);
                // The separator is empty before the first argument and a comma afterwards, so the
                // output has no leading or trailing comma.
                sep = ",";
                if (o == null)
                    b.append("null");
                else
                {
                    String cn = o.getClass().getName();
                    b.append(formatNonNullArg(o, cn));
                }
            }
            return b.toString();
        }
        else
            return "";
    }

    private String formatNonNullArg(Object o, String className)
    {
        // special handling for String
        if (className.equals("java.lang.String"))
		{
			// Strings are quoted so empty or whitespace values stay visible in the trace.
			return "\"" + o.toString() + "\"";
		}
		else if (o instanceof ITraceString) // user gets to format his arg
        {
            // Types implementing ITraceString choose their own output, with verbosity taken from
            // the global tracing setting.
            return ((ITraceString)o).toTraceString(Tracing.isVerbose());
        }
        else if (canCallToString(className))
        {
            return o.toString();
        }
        else
        {
             // Other objects are shown as class name and identity hash rather than toString, so
             // tracing never calls arbitrary toString code.
             if (o instanceof IProxyHandler) // unwrap to get class name suffix
             {
                  // A proxy is replaced by its implementation so the real class name is printed;
                  // the hash then is that of the implementation.
                  o = ((IProxyHandler)o).____getImp____();
                  className = o.getClass().getName();
             }
    StringBuilder b = new StringBuilder((className.length() + 10));
             b.append(formatClassName(className, o))
               .append("@")
               .append(Integer.toHexString(System.identityHashCode(o)));
             return b.toString();
        }
    }

    /**
     * @return the formatted return parameters string
     */
    String formatReturnArg()
    {
		String retval;

		// A void return is checked before the throwable, so a void method that threw still shows
		// "<void>".
		if (m_methodContext.getReturnType() == void.class)
		{
			retval = "<void>";
		}
		// note if there is a throwable there is no return value
		else if (m_methodContext.getThrowable() != null)
		{
			// A null result means no return value is printed when the method threw.
			retval = null;
		}
		else
		{
			Object returnValue = m_methodContext.getReturnValue();

			// info: if the method returns null,
			// there is no returnValue at all
			if (returnValue == null)
			{
				retval = "null";
			}
		// filter, if value is marked as "******"
			else if (returnValue == "******")
			{
				retval = "******";
			}
			else
			{
				// use the return type for the class name
				Class returnType = m_methodContext.getReturnType();

				// Without a recorded return type the value is printed as an empty string.
				if (returnType == null)
				{
					retval = "";
				}
				else
					retval = formatNonNullArg(returnValue, returnType.getName());
			}
		}

      return retval;
    }

    private static String formatClassName(String className, Object o)
    {
        // Only arrays of object types end in ';'; primitive arrays such as "[I" fall through and
        // are printed unchanged.
        if (className.startsWith("[") && className.endsWith(";"))
        {
            StringBuffer buf = new StringBuffer(16);
            int n = 0;
            Object eo = o;
            while (className.charAt(n) == '[')
            {
                buf.append('[');
                // Each dimension records the length of the first element at that level; e.g. a
                // String[2][3] gives "java.lang.String[2][3]". A dimension whose first element is
                // null or missing is written as "[]".
                if (eo != null && eo instanceof Object[])
                {
                    int length = ((Object[])eo).length;
                    buf.append(length);
                    if (length > 0)
                        eo = ((Object[])eo)[0];
                    else
                        eo = null;
                }
                buf.append(']');
                n++;
            }
            if (className.charAt(n) == 'L')
                n++;
            // Drops the trailing ';' and the array prefix, then appends the bracket suffix.
            return className.substring(n, (className.length() - 1)) + buf.toString();
        }
        else
        {
            // Strips "java.lang." only for classes directly in that package, e.g.
            // "java.lang.Integer" becomes "Integer" but "java.lang.reflect.Method" is kept.
            if (className.startsWith("java.lang.") && className.indexOf('.', 10) < 0)
                return className.substring(10); // cut off java.lang prefix
        }
        return className;
    }



	protected Type m_type;
	protected MethodContext m_methodContext;
   protected int m_callDepth;
   protected int m_rpcDepth;
   protected Thread m_thread;
   protected ITimingHelper m_timingHelper;
   protected TracerLayout m_layout;
   private static Set<String> s_setPrimitiveNames;
   private static Set<String> s_setPrimitiveWrappers;

   /**
    * Supplies the indentation for getCallDepthString; its length is the maximum depth that can be
    * shown.
    */
   private static final String DOTS = "..........................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................";
   private static final int DOTS_LENGTH = DOTS.length();

   static
   {
      s_setPrimitiveNames = new TreeSet<String>();
      s_setPrimitiveNames.add(Boolean.TYPE.getName());
      s_setPrimitiveNames.add(Byte.TYPE.getName());
      s_setPrimitiveNames.add(Character.TYPE.getName());
      s_setPrimitiveNames.add(Double.TYPE.getName());
      s_setPrimitiveNames.add(Float.TYPE.getName());
      s_setPrimitiveNames.add(Integer.TYPE.getName());
      s_setPrimitiveNames.add(Long.TYPE.getName());
      s_setPrimitiveNames.add(Short.TYPE.getName());

      s_setPrimitiveWrappers = new TreeSet<String>();
      s_setPrimitiveWrappers.add("Boolean");
      s_setPrimitiveWrappers.add("Byte");
      s_setPrimitiveWrappers.add("Character");
      s_setPrimitiveWrappers.add("Double");
      s_setPrimitiveWrappers.add("Float");
      s_setPrimitiveWrappers.add("Integer");
      s_setPrimitiveWrappers.add("Long");
      s_setPrimitiveWrappers.add("Short");
   }
}
