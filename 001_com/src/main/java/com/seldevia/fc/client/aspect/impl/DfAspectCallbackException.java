/*
 * Wraps an exception thrown by an aspect callback in a DfException whose single message argument
 * is that exception's message.
 */
package com.seldevia.fc.client.aspect.impl;

import com.seldevia.fc.common.DfException;

public final class DfAspectCallbackException extends DfException
{
   private DfAspectCallbackException(Exception e)
   {
      super("DFC_ASPECT_CALLBACK_EXCEPTION", new Object[]{e.getMessage()}, e);
   }

   /**
    * The constructor is private, so this is the only way to build one; e must be non-null because
    * its message is read.
    */
   public static DfAspectCallbackException newCallbackException(Exception e)
   {
      DfAspectCallbackException ex;
      ex = new DfAspectCallbackException(e);
      return ex;
   }
}
