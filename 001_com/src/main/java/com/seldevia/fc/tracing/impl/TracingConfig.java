package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.impl.preferences.TypedPreferences;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Level;

/** 
 * This bean represents the tracing configuration information.
 */
public class TracingConfig
   implements Serializable, Cloneable
{
   //------------------------------------------------------------------------
   // object functionality
   //------------------------------------------------------------------------
   
   /**
    * Creates a shallow clone of this instance.
    * @inheritDoc
    */
   public TracingConfig clone()
   {
      try
      {
         // The copy is shallow. The filter arrays, compiled patterns, date format and logger
         // config list are shared with this instance, so changing the list or the date format
         // through either copy shows in both.
         return (TracingConfig) super.clone();
      }
      catch (CloneNotSupportedException cnse)
      {
         // should never happen
         cnse.printStackTrace();
         // This cannot be reached while the class implements Cloneable. The checked exception is
         // wrapped so callers need not catch it.
         throw new RuntimeException(cnse);
      }
   }
   
   //------------------------------------------------------------------------
   // construction
   //------------------------------------------------------------------------
   
   /**
    * Creates a new TracingConfig object with default settings.
    */
   TracingConfig()
   {
      // don't need to do anything here; the private fields are already initialized
   }
    
   /**
    * Creates a new TracingConfig object that is built based on the
    * values in the specified preferences.  If any preferences are missing
    * or are invalid, default values will be used.
    */
   TracingConfig(TypedPreferences preferences) throws DfException
   {
      // Field initializers have already run, so each m_ field still holds its default here. The
      // helpers below fall back to that default when a preference is missing or invalid.
      m_enabled = preferences.getBoolean(DFC_TRACING_ENABLE);
      // These String overloads are the private parsers, not the public enum setters. An unknown
      // name keeps the current value and logs a warning.
      setTracingMode(preferences.getString(DFC_TRACING_MODE));
      m_verbose = preferences.getBoolean(DFC_TRACING_VERBOSE);
      setFileCreationMode(preferences.getString(DFC_TRACING_FILE_CREATION_MODE));
      setTimingStyle(preferences.getString(DFC_TRACING_TIMING_STYLE));
      // The range starts at -1 so UNLIMITED is accepted. Zero is also in range and is kept as
      // given.
      m_maxStackDepth = getPreferenceInt(preferences, DFC_TRACING_MAX_STACK_DEPTH, -1, Integer.MAX_VALUE, m_maxStackDepth);
      // A malformed regular expression in a filter preference makes constructSimplePattern throw
      // IllegalArgumentException, which ends construction. The other bad values only fall back to
      // defaults.
      setThreadNameFilterExprs(getPreferenceStringArray(preferences, DFC_TRACING_THREAD_NAME_FILTER));
      setUserNameFilterExprs(getPreferenceStringArray(preferences, DFC_TRACING_USER_NAME_FILTER));
      setMethodNameFilterExprs(getPreferenceStringArray(preferences, DFC_TRACING_METHOD_NAME_FILTER));
      m_printStackOnMethodMatch = preferences.getBoolean(DFC_TRACING_PRINT_STACK_ON_METHOD_MATCH);
      m_displayRpcCount = preferences.getBoolean(DFC_TRACING_INCLUDE_RPC_COUNT);
      m_includeSessionId = preferences.getBoolean(DFC_TRACING_INCLUDE_SESSION_ID);
      m_printExcStack = preferences.getBoolean(DFC_TRACING_PRINT_EXCEPTION_STACK);
      m_includeRpcs = preferences.getBoolean(DFC_TRACING_INCLUDE_RPCS);
      m_traceFilePrefix = getPreferenceString(preferences, DFC_TRACING_FILE_PREFIX, m_traceFilePrefix);
      m_traceFileDirectory = getPreferenceString(preferences, DFC_TRACING_DIR, m_traceFileDirectory);
      m_maxFileSize = getPreferenceString(preferences, DFC_TRACING_MAX_FILE_SIZE, m_maxFileSize);
      // The lower bound is 1, so max_backup_index=0 silently yields the default 1, while -5 yields
      // 1 with a warning.
      m_maxBackupIndex = getPreferenceInt(preferences, DFC_TRACING_MAX_BACKUP_INDEX, 1, Integer.MAX_VALUE, m_maxBackupIndex);
      // A missing or empty pattern leaves m_dateFormat null, which getDateFormatPattern reports as
      // "".
      setDateFormatPattern(preferences.getString(DFC_TRACING_DATE_FORMAT));
      // Widths above 80 fall back to the default with a warning, so 120 becomes 18. -1 is
      // accepted.
      m_dateColumnWidth = getPreferenceInt(preferences, DFC_TRACING_DATE_COLUMN_WIDTH, -1, 80, m_dateColumnWidth);
      
      // retrieve the log categories and their levels
      int count = preferences.getValueCount(DFC_TRACING_LOG_CATEGORY);
      // Category, level and additivity are parallel repeating values paired by index, so the i-th
      // category takes the i-th level and the i-th additivity.
      for (int i=0; i < count; i++)
      {
         // Upper-casing lets level names be written in any case. Level.toLevel maps a name it does
         // not recognize to DEBUG.
         m_loggerConfigs.add(new LoggerConfig(preferences.getRepeatingString(DFC_TRACING_LOG_CATEGORY, i),
            Level.toLevel(preferences.getRepeatingString(DFC_TRACING_LOG_LEVEL, i).toUpperCase()),
            preferences.getRepeatingBoolean(DFC_TRACING_LOG_ADDITIVITY, i)));
      }
      
      // This is read raw, without normalize, so an empty string is kept rather than turned into
      // null.
      m_filePathOverride = preferences.getString(DFC_TRACING_FILE_OVERRIDE);
   }
   
   //------------------------------------------------------------------------
   // public override
   //------------------------------------------------------------------------
   
   /** 
    * @inheritDoc
    * @see java.lang.Object#equals(java.lang.Object)
    * @see #hashCode
    */
   public boolean equals(Object o)
   {
      if (o == null || !(o instanceof TracingConfig)) 
      {
         return false;
      }

      // Equality covers the settings compared below. m_includeRpcs and m_filePathOverride are not
      // among them, and the thread and user filters are compared through their expressions.
      TracingConfig tc = (TracingConfig) o;

      // handle the numeric and enum values first
      return (m_enabled == tc.m_enabled &&
         m_verbose == tc.m_verbose &&
         m_fileCreationMode.equals(tc.m_fileCreationMode) &&
         m_tracingMode.equals(tc.m_tracingMode) &&
         m_timingStyle.equals(tc.m_timingStyle) &&
         m_maxStackDepth == tc.m_maxStackDepth &&
         m_displayRpcCount == tc.m_displayRpcCount &&
         m_includeSessionId == tc.m_includeSessionId &&
         m_printExcStack == tc.m_printExcStack &&
         m_printStackOnMethodMatch == tc.m_printStackOnMethodMatch &&
         m_loggerConfigs.equals(tc.m_loggerConfigs) &&
         m_maxBackupIndex == tc.m_maxBackupIndex &&
         m_dateColumnWidth == tc.m_dateColumnWidth &&
         objectEquals(m_maxFileSize, tc.m_maxFileSize) &&
         objectEquals(m_dateFormat, tc.m_dateFormat) &&
         objectEquals(m_traceFilePrefix, tc.m_traceFilePrefix) &&
         objectEquals(m_traceFileDirectory, tc.m_traceFileDirectory) &&
         Arrays.equals(m_threadNameFilterExprs, tc.m_threadNameFilterExprs) &&
		 Arrays.equals(m_userNameFilterExprs, tc.m_userNameFilterExprs) &&
         Arrays.equals(m_methodNameFilterExprs, tc.m_methodNameFilterExprs));
   }
   
   /**
    * Compares two objects for equality, treating two <code>null</code> values as equal.
    * @param o1
    * @param o2
    * @return <code>true</code> if the two objects are equal, <code>false</code> otherwise
    * @see java.lang.Object#equals
    */
   private static boolean objectEquals(Object o1, Object o2)
   {
      // Two nulls count as equal, and a null first argument never has equals called on it.
      return o1 == null ? o2 == null : o1.equals(o2);
   }
   
   /** 
    * @inheritDoc
    * @see java.lang.Object#hashCode()
    * @see #equals
    */
   public int hashCode()
   {
      // The terms are summed in a long. Several fields add only a constant chosen by null-ness, so
      // configs differing just in, for example, the prefix text share a hash. Every input here is
      // also compared in equals, which keeps the two consistent.
      long hash = ((m_enabled ? 2531 : 3469) + (m_displayRpcCount ? 719 : 7487) +
         (m_includeSessionId ? 6607 : 6101) + (m_printExcStack ? 1231 : 6323) +
         (m_printStackOnMethodMatch ? 17 : 101) + (m_verbose ? 1432 : 1213) +
         m_fileCreationMode.hashCode() + m_tracingMode.hashCode() +
         m_timingStyle.hashCode() + m_loggerConfigs.hashCode() +
         m_maxStackDepth + m_maxBackupIndex + m_dateColumnWidth +
         (m_maxFileSize == null ? 3457 : 4657) +
         (m_dateFormat == null ? 7321 : 3323) +
         (m_dateFormat == null ? 4909 : 157) +
         (m_traceFilePrefix == null ? 383 : 1889) +
         (m_traceFileDirectory == null ? 1951 : 4007) +
         (m_methodNameFilterExprs == null ? 1783 : 5843) +
         (m_threadNameFilterExprs == null ? 2689 : Arrays.hashCode(m_threadNameFilterExprs)) +
         (m_userNameFilterExprs == null ? 7883 : Arrays.hashCode(m_userNameFilterExprs)));
      // The cast keeps only the low 32 bits of the sum.
      return (int) (hash & 0xffffffff);
   }
   
   //------------------------------------------------------------------------
   // public methods
   //------------------------------------------------------------------------

   /**
    * Determines if tracing is enabled or not.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean isEnabled()
   {
      return m_enabled;
   }
   
   /**
    * Sets the enabled value for tracing.
    * @param enabled <code>true</code> or <code>false</code>
    */
   public void setEnabled(boolean enabled)
   {
      m_enabled = enabled;
   }
   
   /**
    * Gets the file creation mode.
    * @return an instance of <code>FileCreationMode</code>
    */
   public FileCreationMode getFileCreationMode()
   {
      return m_fileCreationMode;
   }
   
   /**
    * Sets the file creation mode
    * @param fileCreationMode an instance of <code>FileCreationMode</code>
    */
   public void setFileCreationMode(FileCreationMode fileCreationMode)
   {
      m_fileCreationMode = fileCreationMode;
   }
   
   /**
    * Gets the maximum stack depth.
    * @return the maximum stack depth
    */
   public int getMaxStackDepth()
   {
      return m_maxStackDepth;
   }
   
   /**
    * Sets the maximum stack depth.
    * @param maxStackDepth the maximum stack depth
    */
   public void setMaxStackDepth(int maxStackDepth)
   {
      m_maxStackDepth = maxStackDepth;
   }
   
   /**
    * Gets the thread name filter expressions
    * @return an array of string expressions
    */
   public String[] getThreadNameFilterExprs()
   {
      return m_threadNameFilterExprs;
   }
   
   /**
    * Sets the thread name filter expressions
    * @param threadNameFilterExprs an array of string expressions to use when filtering threads.
    */
   public void setThreadNameFilterExprs(String[] threadNameFilterExprs)
   {
      // A null or empty array clears both the expressions and the pattern, so the getters return
      // null rather than an empty array.
      if (threadNameFilterExprs == null || threadNameFilterExprs.length <= 0)
      {
         // don't even keep the empty array around
         m_threadNameFilterExprs = null;
         m_threadNameFilterPattern = null;
      }
      else
      {
         // The caller's array is stored as is, not copied.
         m_threadNameFilterExprs = threadNameFilterExprs;
         // This throws IllegalArgumentException if any expression is not a valid regular
         // expression.
         m_threadNameFilterPattern = constructSimplePattern(threadNameFilterExprs);
      }
   }
   
   /**
    * Gets the pattern that combines all of the expresssions specified in
    * {@link #getThreadNameFilterExprs}.
    * @return a Pattern object or <code>null</code>
    */
   public Pattern getThreadNameFilterPattern()
   {
      return m_threadNameFilterPattern;
   }
   
   /**
    * Determines if a method name filter is being used to include only certain
    * methods in the trace.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean hasMethodFilter()
   {
      // This relies on the setter storing null for an empty array, so an empty filter counts as no
      // filter.
      return m_methodNameFilterExprs != null;
   }

   
   
   /**
    * Gets the method name filter expressions.
    * @return an array of method names
    */
   public String[] getMethodNameFilterExprs()
   {
      return m_methodNameFilterExprs;
   }
   
   /**
    * Sets an array of expressions to use to filter the names of methods.
    * @param methodNameFilterExprs an array of expresssions
    */
   public void setMethodNameFilterExprs(String[] methodNameFilterExprs)
   {
	   // No pattern is built for method names; the expressions are kept only as strings.
	   if (methodNameFilterExprs == null || methodNameFilterExprs.length <= 0)
       {
           // don't even keep the empty array around
           m_methodNameFilterExprs = null;
       }
       else
       {
           m_methodNameFilterExprs = methodNameFilterExprs;
       }
   }
   
   /**
    * Determines if the stack trace should be printed when the matching method
    * is logged.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean getPrintStackOnMethodMatch()
   {
      return m_printStackOnMethodMatch;
   }
   
   /**
    * Sets printing the stack on method match.
    * @param printStack <code>true</code> or <code>false</code>
    */
   public void setPrintStackOnMethodMatch(boolean printStack)
   {
      m_printStackOnMethodMatch = printStack;
   }
   
   /**
    * Gets the user name filter string expressions
    * @return an array of string expressions
    */
   public String[] getUserNameFilterExprs()
   {
      return m_userNameFilterExprs;
   }
   
   /**
    * Sets the user name filter expressions
    * @param userNameFilterExprs an array of string expressions to use when filtering users.
    */
   public void setUserNameFilterExprs(String[] userNameFilterExprs)
   {
      if (userNameFilterExprs == null || userNameFilterExprs.length <= 0)
      {
         // don't even keep the empty array around
         m_userNameFilterExprs = null;
         m_userNameFilterPattern = null;
      }
      else
      {
          m_userNameFilterExprs = userNameFilterExprs;
          m_userNameFilterPattern = constructSimplePattern(userNameFilterExprs);
      }
   }
   
   /**
    * Gets the pattern that combines all of the user filter expresssions specified in
    * {@link #getUserNameFilterExprs}.
    * @return a Pattern object or <code>null</code>
    */
   public Pattern getUserNameFilterPattern()
   {
      return m_userNameFilterPattern;
   }

  
   
   /**
    * Returns <code>true</code> if the session id is to be included.  The default is
    * <code>false</code>.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean getIncludeSessionId()
   {
      return m_includeSessionId;
   }
   
   /**
    * Sets the includeSessionId parameter.
    * @param includeSessionId <code>true</code> or <code>false</code>
    */
   public void setIncludeSessionId(boolean includeSessionId)
   {
      m_includeSessionId = includeSessionId;
   }
   
   /**
    * Returns <code>true</code> if the number of RPCs that have been issued by
    * the user is to be included.  The default is <code>false</code>.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean getDisplayRpcCount()
   {
      return m_displayRpcCount;
   }
   
   /**
    * Sets the displayRpcCount parameter
    * @param displayRpcCount <code>true</code> or <code>false</code>
    */
   public void setDisplayRpcCount(boolean displayRpcCount)
   {
      m_displayRpcCount = displayRpcCount;
   }
   
   /**
    * Gets the tracing mode
    * @return an instance of <code>TracingMode</code>
    */
   public TracingMode getTracingMode()
   {
      return m_tracingMode;
   }
   
   /**
    * Sets the tracing mode.
    * @param tracingMode an instance of <code>TracingMode</code>
    */
   public void setTracingMode(TracingMode tracingMode)
   {
      this.m_tracingMode = tracingMode;
   }
   
   /**
    * Gets the timing style
    * @return an instance of <code>TimingStyle</code>
    */
   public TimingStyle getTimingStyle()
   {
      return m_timingStyle;
   }
   
   /**
    * Sets the timing style.
    * @param timingStyle an instance of <code>TimingStyle</code>
    */
   public void setTimingStyle(TimingStyle timingStyle)
   {
      m_timingStyle = timingStyle;
   }
   

   /**
    * Determines if verbose tracing is enabled.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean isVerbose()
   {
      return m_verbose;
   }
   
   /**
    * Determines if the stack trace is to be printed when an exception
    * is logged.
    * @return <code>true</code> or <code>false</code>
    */
   public boolean getPrintExceptionStack()
   {
      return m_printExcStack;
   }
   
   /**
    * Sets the printExceptionStack parameter.
    * @param printExceptionStack <code>true</code> or <code>false</code>
    */
   public void setPrintExceptionStack(boolean printExceptionStack)
   {
      m_printExcStack = printExceptionStack;
   }
   
   /**
    * Gets the prefix to use for trace files.
    * @return the file prefix
    */
   public String getTraceFilePrefix()
   {
      return m_traceFilePrefix;
   }
   
   /**
    * Sets the prefix to use for trace files.
    * @param traceFilePrefix
    */
   public void setTraceFilePrefix(String traceFilePrefix)
   {
      this.m_traceFilePrefix = traceFilePrefix;
   }
   
   /**
    * Gets the directory where log files will be placed.
    * @return the trace file directory as a string
    */
   public String getTraceFileDirectory()
   {
      return m_traceFileDirectory;
   }
   
   /**
    * Sets the directory where log files will be placed.
    * @param traceFileDirectory
    */
   public void setTraceFileDirectory(String traceFileDirectory)
   {
      this.m_traceFileDirectory = traceFileDirectory;
   }
   
   /**
    * Gets the maximum file size before the trace file should be rolled over.
    * @return the maximum file size
    */
   public String getMaxFileSize()
   {
      return m_maxFileSize;
   }
   
   /**
    * Sets the maximum file size before the trace file should be rolled over.
    * @param maxFileSize
    */
   public void setMaxFileSize(String maxFileSize)
   {
      this.m_maxFileSize = maxFileSize;
   }
   
   /**
    * Gets the number of backup files
    * @return the maximum number of backup files
    */
   public int getMaxBackupIndex()
   {
      return m_maxBackupIndex;
   }
   
   /**
    * Sets the number of backup files that should be allowed.
    * @param maxBackupIndex
    */
   public void setMaxBackupIndex(int maxBackupIndex)
   {
      this.m_maxBackupIndex = maxBackupIndex;
   }
   
   /**
    * Gets the date format pattern, or an empty string if no date format
    * has been set.
    * @return the pattern
    * @see java.text.SimpleDateFormat
    */
   public String getDateFormatPattern()
   {
      // Callers get "" instead of null when no format has been set.
      return m_dateFormat == null ? "" : m_dateFormat.toPattern();
   }
   
   /**
    * Sets the date format pattern
    * @param dateFormatPattern
    * @see java.text.SimpleDateFormat
    */
   public void setDateFormatPattern(String dateFormatPattern)
   {
      // Null or empty input is ignored so that a missing preference does not wipe an earlier
      // format.
      if (normalize(dateFormatPattern) == null)
      {
         // let's not clear an existing value out accidentally here...
         return;
      }
      
      try
      {
         // The untrimmed argument is compiled, not the normalized value.
         m_dateFormat = new SimpleDateFormat(dateFormatPattern);
      }
      catch (Exception e)
      {
         // On an invalid pattern the previous m_dateFormat stays in place. The "default" in this
         // message is whatever was set before, which is null initially.
         DfLogger.warn(this, "The date format pattern {0} is not a recognized date format " +
            "string.  The default format will be used.",
            new String[] { dateFormatPattern }, e);
      }
   }
   
   /**
    * Gets the date format built from the date format pattern.
    * @return the date format or <code>null</code>
    */
   public DateFormat getDateFormat()
   {
      return m_dateFormat;
   }
   
   /**
    * Gets the width of the date column (if any).
    * @return the date column width
    */
   public int getDateColumnWidth()
   {
      return m_dateColumnWidth;
   }
   
   /**
    * Sets the date column width.
    * @param dateColumnWidth the width of the date column.
    */
   public void setDateColumnWidth(int dateColumnWidth)
   {
      this.m_dateColumnWidth = dateColumnWidth;
   }
   
   /**
    * Determines if RPC information should be included
    * @return <code>true</code> or <code>false</code>
    */
   public boolean getIncludeRpcs()
   {
      return m_includeRpcs;
   }
   
   /**
    * Gets a list of all of the logger configurations.
    * @return a list of <code>LoggerConfig</code> instances
    * @see com.seldevia.fc.tracing.impl.LoggerConfig
    */
   public List<LoggerConfig> getLoggerConfigs()
   {
      return m_loggerConfigs;
   }
   
   /**
    * Gets the trace file path override.
    * @return the file path if present or <code>null</code>
    */
   public String getFilePathOverride()
   {
      return m_filePathOverride;
   }
   
   //------------------------------------------------------------------------
   // private methods
   //------------------------------------------------------------------------
   
   /**
    * Utility method to create the single pattern that represents all of the 
    * individual expressions in the specified array.
    * @param exprs the array of expressions.
    * @return a <code>Pattern</code> instance or <code>null</code> if 
    * <code>exprs</code> was empty.
    * @throws IllegalArgumentException if the combined pattern is invalid
    */
   private static Pattern constructSimplePattern(String[] exprs)
   {
      // Callers only pass non-empty arrays; an empty array still yields null.
      String strPattern = null;
      Pattern retval = null;
      
      if (exprs.length == 1)
      {
         // A single expression is compiled unchanged, without the group wrapping.
         strPattern = exprs[0];
      }
      else if (exprs.length > 1)
      {
         // The capacity of 16 characters per expression is only an initial size; the builder grows
         // as needed.
         StringBuilder buffer = new StringBuilder(exprs.length << 4);
         // Each expression gets its own group so an alternation inside one cannot merge with its
         // neighbours. For example, {"main", "a|b"} becomes "(main)|(a|b)".
         String sep = "(";
         for (String expr : exprs)
         {
            buffer.append(sep).append(expr);
            sep = ")|(";
         }
         buffer.append(")");
         strPattern = buffer.toString();
      }
      
      if (strPattern != null)
      {
         try
         {
            retval = Pattern.compile(strPattern);
         }
         catch (PatternSyntaxException pse)
         {
            // The original syntax message and cause are not carried into this exception.
            throw new IllegalArgumentException("Bad pattern");
         }
      }
      
      return(retval);
   }
   
   /**
    * Logs a warning specifying the supplied preference value could not be used.
    * @param preferenceName
    * @param givenValue
    * @param defaultValue
    * @param e the cause or <code>null</code>
    */
   private void warnBadStringValue(String preferenceName, String givenValue, String defaultValue, Exception e)
   {
      DfLogger.warn(this, "Bad value for {0}: {1}.  Will use the default value of {2}",
         new String[] {preferenceName, givenValue, defaultValue}, e);
   }
   
   /**
    * Convenience method to normalize strings to <code>null</code> or a trimmed string.
    * @param value
    * @return <code>null</code> if the value is <code>null</code> or empty, otherwise the value trimmed.
    */
   private String normalize(String value)
   {
      // Only a zero-length string maps to null. A string of spaces is trimmed to "" and passed
      // through.
      return(value == null ? null : value.length() == 0 ? null : value.trim());
   }
   
   /**
    * Sets the tracing mode from the specified string.  If the string somehow
    * doesn't convert to an enum value, it is ignored.
    * @param value  the initial tracing mode value represented as a string
    */
   private void setTracingMode(String value)
   {
      value = normalize(value);
      if (value != null) 
      {
         try 
         {
            // Upper-casing makes the name case-insensitive. valueOf throws
            // IllegalArgumentException for an unknown name, which is caught below.
            m_tracingMode = TracingMode.valueOf(value.toUpperCase());
         } 
         catch (Exception e) 
         {
            // This reports the value still held, which inside the constructor is the field
            // default.
            warnBadStringValue(DFC_TRACING_MODE, value, m_tracingMode.toString(), e); // use std. default
         }
      }
   }
   
   /**
    * Sets the file creation mode  from the specified string.  If the string somehow
    * doesn't convert to an enum value, it is ignored.
    * @param value  the initial file creation mode value represented as a string
    */
   private void setFileCreationMode(String value)
   {
      value = normalize(value);
      if (value != null) 
      {
         try 
         {
            m_fileCreationMode = FileCreationMode.valueOf(value.toUpperCase());
         } 
         catch (Exception e) 
         {
            warnBadStringValue(DFC_TRACING_FILE_CREATION_MODE, value, m_fileCreationMode.toString(), e);
         }
      }
   }
   
   /**
    * Sets the timing style from the specified string.  If the string somehow
    * doesn't convert to an enum value, it is ignored.
    * @param value  the initial timing style value represented as a string
    */
   private void setTimingStyle(String value)
   {
      value = normalize(value);
      if (value != null) 
      {
         try 
         {
            m_timingStyle = TimingStyle.valueOf(value.toUpperCase());
         } 
         catch (Exception e) 
         {
            warnBadStringValue(DFC_TRACING_TIMING_STYLE, value, m_timingStyle.toString(), e);
         }
      }
   }
   
   /**
    * Gets an integer preference value.  If the value lies outside the range
    * from minValue to maxValue, the default value is returned and, unless the
    * value is zero, a warning is logged.
    * @param preferences  the preferences container
    * @param preferenceName  the given preference
    * @param minValue  the minimum allowable value
    * @param maxValue  the maximum allowable value
    * @param defaultValue  the default value
    * @return the integer value.
    */
   private int getPreferenceInt(TypedPreferences preferences, String preferenceName,
      int minValue, int maxValue, int defaultValue)
      throws DfException
   {
      // Whatever getInt returns for a missing preference is range-checked like any other value.
      int value = preferences.getInt(preferenceName);
      if (value >= minValue && value <= maxValue)
      {
         // it worked
         return value;
      }
      else
      {
         // A zero outside the range falls back quietly, without a warning.
         if (value != 0)
         {
            warnBadStringValue(preferenceName, Integer.toString((value)), Integer.toString(defaultValue), null);
         }
         
         return defaultValue;
      }
   }
   
   /**
    * Gets a specific preference value and replaces it with the default 
    * when necessary.
    * @param preferences  the preferences container
    * @param preferenceName  the name of the preference to retrieve
    * @param defaultValue  the default value
    * @return the preferences value
    */
   private String getPreferenceString(TypedPreferences preferences, String preferenceName,
      String defaultValue)
      throws DfException
   {
      // Missing or zero-length values give the default. Other values come back trimmed, so a
      // string of spaces yields "".
      String retval = normalize(preferences.getString(preferenceName));
      if (retval == null)
      {
         // missing or empty value
         retval = defaultValue;
      }
      return(retval);
   }
   
   /**
    * Gets an array of strings from the preferences.
    * @param preferences  the preferences container
    * @param preferenceName  the name of the preference to retrieve
    * @return A <code>null</code> array when the preference has no values.
    */
   private String[] getPreferenceStringArray(TypedPreferences preferences,
      String preferenceName)
      throws DfException
   {
      // This returns null rather than an empty array when there are no values, matching how the
      // filter setters treat "no filter".
      int count = preferences.getValueCount(preferenceName);
      String[] retval;
      if (count > 0) 
      {
         retval = new String[count];
         for (int i=0; i < count; i++)
         {
            retval[i] = preferences.getRepeatingString(preferenceName, i);
         }
      }
      else
      {
         retval = null;
      }
      return(retval);
   }
   
   //------------------------------------------------------------------------
   // private constants
   //------------------------------------------------------------------------
   
   // preference names 
   private static final String DFC_TRACING_ENABLE = "dfc.tracing.enable";
   private static final String DFC_TRACING_MODE = "dfc.tracing.mode";
   private static final String DFC_TRACING_VERBOSE = "dfc.tracing.verbose";
   private static final String DFC_TRACING_INCLUDE_RPCS = "dfc.tracing.include_rpcs";
   private static final String DFC_TRACING_FILE_CREATION_MODE = "dfc.tracing.file_creation_mode";
   private static final String DFC_TRACING_TIMING_STYLE = "dfc.tracing.timing_style";
   private static final String DFC_TRACING_MAX_STACK_DEPTH = "dfc.tracing.max_stack_depth";
   private static final String DFC_TRACING_THREAD_NAME_FILTER = "dfc.tracing.thread_name_filter";
   private static final String DFC_TRACING_USER_NAME_FILTER = "dfc.tracing.user_name_filter";
   private static final String DFC_TRACING_METHOD_NAME_FILTER = "dfc.tracing.method_name_filter";
   private static final String DFC_TRACING_PRINT_STACK_ON_METHOD_MATCH = "dfc.tracing.print_stack_on_method_match";
   private static final String DFC_TRACING_INCLUDE_RPC_COUNT = "dfc.tracing.include_rpc_count";
   private static final String DFC_TRACING_INCLUDE_SESSION_ID = "dfc.tracing.include_session_id";
   private static final String DFC_TRACING_PRINT_EXCEPTION_STACK = "dfc.tracing.print_exception_stack";
   private static final String DFC_TRACING_FILE_PREFIX = "dfc.tracing.file_prefix";
   private static final String DFC_TRACING_FILE_OVERRIDE = "dfc.tracing.file_override";
   private static final String DFC_TRACING_DIR = "dfc.tracing.dir";
   private static final String DFC_TRACING_MAX_FILE_SIZE = "dfc.tracing.max_file_size";
   private static final String DFC_TRACING_MAX_BACKUP_INDEX = "dfc.tracing.max_backup_index";
   private static final String DFC_TRACING_DATE_FORMAT = "dfc.tracing.date_format";
   private static final String DFC_TRACING_DATE_COLUMN_WIDTH = "dfc.tracing.date_column_width";
   private static final String DFC_TRACING_LOG_CATEGORY = "dfc.tracing.log.category";
   private static final String DFC_TRACING_LOG_LEVEL = "dfc.tracing.log.level";
   private static final String DFC_TRACING_LOG_ADDITIVITY = "dfc.tracing.log.additivity";
   
   //------------------------------------------------------------------------
   // public constants
   //------------------------------------------------------------------------
   
   /**  Constant for "unlimited" */
   public static final int UNLIMITED = -1;
   
   //------------------------------------------------------------------------
   // private variables
   //------------------------------------------------------------------------
   
   private boolean m_enabled = false;
   private boolean m_verbose = false;
   private FileCreationMode m_fileCreationMode = FileCreationMode.STANDARD;
   private TracingMode m_tracingMode = TracingMode.STANDARD;
   private TimingStyle m_timingStyle = TimingStyle.MILLISECONDS;
   
   /**
    * UNLIMITED (-1) is both the default stack depth and the lower bound accepted from preferences.
    */
   private int m_maxStackDepth = UNLIMITED;
   
   private String[] m_threadNameFilterExprs = null;
   private Pattern m_threadNameFilterPattern = null;
   
   private String[] m_userNameFilterExprs = null;
   private Pattern m_userNameFilterPattern = null;
   
   private String[] m_methodNameFilterExprs = null;
   private boolean m_printStackOnMethodMatch = false;
   
   private boolean m_includeSessionId = false;
   private boolean m_displayRpcCount = false;
   private boolean m_printExcStack = false;
   private boolean m_includeRpcs = false;
   
   // file properties
   private String m_traceFilePrefix = "dfctrace";
   private String m_traceFileDirectory = null;
   private String m_maxFileSize = "100MB";
   private int m_maxBackupIndex = 1;
   /**
    * This stays null until a valid pattern is supplied.
    */
   private SimpleDateFormat m_dateFormat = null;
   private int m_dateColumnWidth = 18;
   
   // the logger configurations that provide specific attributes for 
   // individual categories
   private List<LoggerConfig> m_loggerConfigs = new ArrayList<LoggerConfig>();
   
   // trace file path override; not used by this class itself
   private String m_filePathOverride;
   
   /**
    * Keep this value unchanged while the serialized fields stay compatible; otherwise earlier
    * serialized instances fail to deserialize.
    */
   static final long serialVersionUID = 2882400002L;
}
