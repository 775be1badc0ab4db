/*
 * Argument errors for method-server methods, built only through the static factories below. Each
 * factory pairs a fixed message key with a String array of details, usually the argument name and,
 * for invalidArgument, also the rejected value, and passes both to the DfException constructor.
 */
package com.seldevia.fc.methodserver;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public class DfMethodArgumentException extends DfException
{
   /**
    * Private, so no caller can supply a key outside the factory set.
    */
   private DfMethodArgumentException(String key, Object[] args)
   {
      super(key, args);
   }

   /**
    * Detail order is the argument name first, then the rejected value.
    */
   public static final DfMethodArgumentException invalidArgument(String argument, String value)
   {
      return(new DfMethodArgumentException("DFC_METHOD_BAD_ARGUMENT_VALUE", new String[] {argument, value}));
   }

   public static final DfMethodArgumentException missingArgument(String argument)
   {
      return(new DfMethodArgumentException("DFC_METHOD_MISSING_ARGUMENT", new String[] {argument}));
   }

   public static final DfMethodArgumentException duplicateArgument(String argument)
   {
      return(new DfMethodArgumentException("DFC_METHOD_DUPLICATE_ARGUMENT", new String[] {argument}));
   }

   public static final DfMethodArgumentException unsupportedArgument(String argument)
   {
      return(new DfMethodArgumentException("DFC_METHOD_UNSUPPORTED_ARGUMENT", new String[] {argument}));
   }

   public static final DfMethodArgumentException missingValue(String argument)
   {
      return(new DfMethodArgumentException("DFC_METHOD_MISSING_VALUE", new String[] {argument}));
   }

   public static final DfMethodArgumentException missingMinus(String argument)
   {
      return(new DfMethodArgumentException("DFC_METHOD_MISSING_MINUS", new String[] {argument}));
   }

   /**
    * Keys with no per-argument detail pass an empty array rather than null, so every instance
    * carries a non-null array.
    */
   public static final DfMethodArgumentException missingArgumentName()
   {
      return(new DfMethodArgumentException("DFC_METHOD_MISSING_ARGUMENT_NAME", new String[] {}));
   }

   public static final DfMethodArgumentException missingJobConnectionArguments()
   {
      return(new DfMethodArgumentException("DFC_METHOD_MISSING_JOB_CONNECTION_ARGUMENTS", new String[] {}));
   }

   public static final DfMethodArgumentException invalidMethodTraceLevel()
   {
      return(new DfMethodArgumentException("DFC_METHOD_INVALID_METHOD_TRACE_LEVEL", new String[] {}));
   }
}
