package com.seldevia.fc.impl.util;

/**
 * A subclass of Throwable (approximates Exception), which
 * allows for adjustment of its stack trace to avoid the
 * addition of superfluous entries to that stack
 * by its superclass or subclass constructors.
 *
 */
public class ThrowableStack extends Throwable
{

    /**
     * Construct a ThrowableStack with no parameters.
     */
    public ThrowableStack() 
    { 
      super();
    }

    /**
     * Construct a ThrowableStack with a Throwable cause parameter.
     * 
     * @param cause - The cause for this Throwable.
     */
    public ThrowableStack(Throwable cause) 
    { 
      super(cause);
    }

    /**
     * Construct a ThrowableStack with a String constructor parameter.
     * 
     * @param s - The String parameter.
     */
    public ThrowableStack(String s) 
    { 
      super(s);
    }
    
    /**
     * Construct a ThrowableStack with a String constructor parameter and a Throwable cause.
     * 
     * @param s         - The String parameter.
     * @param cause     - The cause for this Throwable.
     */
    public ThrowableStack(String s, Throwable cause) 
    { 
      super(s, cause);
    }
    
    /**
     * Construct a ThrowableStack with stack adjustment amount.
     * Delete that number of entries from the top of this instance's
     * stack.
     * 
     * @param start - The number of entries in the stack to delete.
     */
    public ThrowableStack(int start) 
    { 
      // getStackTrace is called after the superclass constructor has filled in the trace, so the
      // frames from this constructor are at the top and get removed.
      StackTraceElement[] se = getStackTrace();
      adjustStackTrace(se, start);
    }

    /**
     * Construct a ThrowableStack with stack adjustment amount and
     * a Throwable cause.
     * Delete that number of entries from the top of this instance's
     * stack.
     * 
     * @param start     - The number of entries in the stack to delete.
     * @param cause     - The cause for this Throwable.
     */
    public ThrowableStack(int start, Throwable cause) 
    { 
      super(cause);
      StackTraceElement[] se = getStackTrace();
      adjustStackTrace(se, start);
    }

    /**
     * Construct a ThrowableStack with stack adjustment amount and
     * a String constructor parameter.
     * Delete that number of entries from the top of this instance's
     * stack.
     * 
     * @param s         - The String parameter.
     * @param start     - The number of entries in the stack to delete.
     */
    public ThrowableStack(String s, int start) 
    { 
      super(s);
      StackTraceElement[] se = getStackTrace();
      adjustStackTrace(se, start);
    }

    /**
     * Construct a ThrowableStack with stack adjustment amount and
     * a String constructor parameter and a Throwable cause.
     * Delete that number of entries from the top of this instance's
     * stack.
     * 
     * @param s         - The String parameter.
     * @param start     - The number of entries in the stack to delete.
     * @param cause     - The cause for this Throwable.
     */
    public ThrowableStack(String s, int start, Throwable cause) 
    { 
      super(s, cause);
      StackTraceElement[] se = getStackTrace();
      adjustStackTrace(se, start);
    }

    /**
     * Remove start number of entries from the top of se.
     * Sets the resulting stack to this instance of a ThrowableStack.
     */
    private void adjustStackTrace(StackTraceElement[] se, int start)
    {
     if (start > 0)
      {
        // A start greater than the trace length makes the array size negative and throws
        // NegativeArraySizeException. A start of zero or less leaves the trace unchanged.
        StackTraceElement[] se2 = new StackTraceElement[se.length - start];
        System.arraycopy(se, start, se2, 0, se2.length);
         setStackTrace(se2);
      }    
    }

    /**
     * Conveniance constructor:
     * Adjust the current stack by deleting
     * the entries from the top of the stack down to
     * and including the entry for the input cl (Class object).
     * 
     * @param cl   - The Class object for which all end stack entries will be deleted,
     *               up to that entry.
     */
    public ThrowableStack(Class cl) 
    { 
      this(null, cl);
    }

    /**
     * Conveniance constructor:
     * Adjust the current stack by deleting
     * the entries from the top of the stack down to
     * and including the entry for the input cl (Class object).
     * 
     * @param s    - The String parameter to the Throwable superclass constructor.
     * @param cl   - The Class object for which all end stack entries will be deleted,
     *               up to that entry.
     */
    public ThrowableStack(String s, Class cl) 
    { 
      super(s);
      StackTraceElement[] se = getStackTrace();
      // Removing the frames through the last entry of cl in the first run of cl frames makes the
      // trace start at the caller of cl.
      int len2 = calculateNumberOfFramesToPop(se, cl.getName());
      adjustStackTrace(se, len2);
    }

    private int calculateNumberOfFramesToPop(StackTraceElement[] se, String name) {
      int len2 = 0;
      for (int i = 0; i < se.length; i++)
      {
         // The match is on the exact class name, so frames from nested or subclasses do not match.
         // If cl never appears, nothing is removed.
         if (se[i].getClassName().equals(name))
         {
            len2 = i+1;
         }
         else if (len2 > 0)
         {
            // The loop stops at the first frame after a run of matches, so later recursive frames
            // of cl stay in the trace.
            break;
         }
      }
      return len2;
    }

}
