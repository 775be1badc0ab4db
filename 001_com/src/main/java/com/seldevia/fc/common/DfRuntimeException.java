/*
 * Unchecked exception whose message comes from a message id and an argument array held in a
 * MessageHelper. It offers static factories for common ids and a converter that maps any Exception
 * to a RuntimeException. getMessage may append the stack trace, but printStackTrace sets a flag
 * while it runs so the stack is not repeated inside the message it prints.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.client.DfAttributeValueException;
import com.seldevia.fc.common.impl.MessageHelper;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;

public class DfRuntimeException extends RuntimeException
{
  private MessageHelper m_messageHelper;
  /**
   * True only while printStackTrace runs on this instance; getMessage reads it to pick the
   * stack-free message.
   */
  private boolean m_insidePrintStackTrace;

  /**
   * Checks run in order. Runtime exceptions pass through unchanged. DfAttributeValueException
   * becomes an IllegalArgumentException keeping its message and stack trace. A DfException
   * wrapping a runtime cause yields that cause. Other DfExceptions keep their id and arguments.
   * Anything else uses its message as the id.
   */
  public static RuntimeException convertToRuntimeException(Exception e)
  {
    if ((e instanceof RuntimeException))
      return (RuntimeException)e;
    if ((e instanceof DfAttributeValueException))
    {
      IllegalArgumentException iae = new IllegalArgumentException(e.getMessage());
      iae.setStackTrace(e.getStackTrace());
      return iae;
    }

    if ((e instanceof DfException) && ((e.getCause() instanceof RuntimeException)))
      return (RuntimeException)e.getCause();
    if ((e instanceof DfException))
      return new DfRuntimeException(((DfException)e).getMessageId(), ((DfException)e).getArguments(), e);

    return new DfRuntimeException(e.getMessage(), e);
  }

  public static DfRuntimeException newUnexpectedException(Exception cause)
  {
    return new DfRuntimeException("DFC_CORE_UNEXPECTED_EXCEPTION", cause);
  }

  public static DfRuntimeException newNotInitializedException()
  {
    return new DfRuntimeException("DFC_CORE_NOT_INITIALIZED");
  }

  public static DfRuntimeException newFailedBofTransformationException(String name, Exception cause)
  {
    return new DfRuntimeException("DFC_BOF_FAILED_TRANSFORMATION", new Object[] { name }, cause);
  }

  public static DfRuntimeException newDefineClassFailedException(String name, URL url, Exception cause)
  {
    return new DfRuntimeException("DFC_BOF_DEFINE_CLASS_FAILED", new Object[] { name, url }, cause);
  }

  public static DfRuntimeException newPrivilegeIllegalForSBOException(String sboName)
  {
    return new DfRuntimeException("DFC_PRIVILEGE_ILLEGAL_FOR_SBO", new Object[] { sboName });
  }

  public static DfRuntimeException newInvalidPrivilegeMetadataException(String moduleName)
  {
    return new DfRuntimeException("DFC_PRIVILEGE_INVALID_METADATA", new Object[] { moduleName });
  }

  public DfRuntimeException()
  {
    // The cast selects the String overload, giving a null message id and no arguments.
    this((String)null);
  }

  public DfRuntimeException(Throwable cause)
  {
    // Resolves to the (String, Throwable) form with a null message id.
    this(null, cause);
  }

  public DfRuntimeException(String messageId)
  {
    this(messageId, new Object[0]);
  }

  public DfRuntimeException(String messageId, Throwable cause) {
    this(messageId, new Object[0], cause);
  }

  public DfRuntimeException(String messageId, Object[] arguments) {
    // Unlike the cause-taking form, no cause is passed to RuntimeException here.
    doCommonConstruction(messageId, arguments);
  }

  public DfRuntimeException(String messageId, Object[] arguments, Throwable cause) {
    super(cause);
    doCommonConstruction(messageId, arguments);
  }

  private void doCommonConstruction(String messageId, Object[] arguments) {
    this.m_insidePrintStackTrace = false;
    this.m_messageHelper = new MessageHelper(messageId, arguments);
  }

  /**
   * Synchronized with the printStackTrace overloads so no other thread reads the flag while a
   * print is in progress.
   */
  public synchronized String getMessage()
  {
    if ((MessageHelper.shouldIncludeStackInMessage()) && (!this.m_insidePrintStackTrace))
      return this.m_messageHelper.getMessageWithStack(this);
    return this.m_messageHelper.getMessageWithoutStack();
  }

  public String getMessageId()
  {
    return this.m_messageHelper.getMessageId();
  }

  public Object[] getArguments() {
    return this.m_messageHelper.getArguments();
  }

  public synchronized void printStackTrace(PrintStream s)
  {
    // Saving the old value and restoring it in finally keeps the flag right if printing nests or
    // throws.
    boolean oldFlag = this.m_insidePrintStackTrace;
    try {
      this.m_insidePrintStackTrace = true;
      super.printStackTrace(s);
    } finally {
      this.m_insidePrintStackTrace = oldFlag;
    }
  }

  public synchronized void printStackTrace(PrintWriter s) {
    boolean oldFlag = this.m_insidePrintStackTrace;
    try {
      this.m_insidePrintStackTrace = true;
      super.printStackTrace(s);
    } finally {
      this.m_insidePrintStackTrace = oldFlag;
    }
  }
}
