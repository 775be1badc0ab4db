package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.impl.session.ISession;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfUnsupportedOperationException;
import com.seldevia.fc.tracing.IUserIdentifyingObject;
import com.seldevia.fc.tracing.IUserTracingInfo;

/**
 * Wrapper utility that can generate a wrapper for tracing purposes.
 */
public class UserIdWrapper
{
   /**
    * Creates the user identifying object instance based on whether or not 
    * the object is <code>null</code>.
    * @param tobj an <code>IDfTypedObject</code> or <code>null</code>
    * @return a wrapper for the typed object that implements the appropriate
    *    interface.
    */
   public static IUserIdentifyingObject createWrapper(IDfTypedObject tobj)
   {
      if (tobj == null)
      {
         // All null objects share one stateless wrapper that reports no users.
         return NULL_WRAPPER;
      }
      else
      {
         return new TypedObjectWrapper(tobj);
      }
   }
   
   /** 
    * Defines the behavior of the null wrapper object.
    */
   private static IUserIdentifyingObject NULL_WRAPPER = new IUserIdentifyingObject()
   {
      /** @inheritDoc */
      public String[] getUsersForTracing()
      {
         // This returns an empty array, whereas TypedObjectWrapper returns null when it has no
         // session, so callers must handle both.
         return new String[0];
      }
      
      /** @inheritDoc */
      public IUserTracingInfo getUserTracingInfo(String user)
      {
         return null;
      }
   };
      
   /**
    * Defines the behavior for the default wrapper which always pulls
    * data from an underlying <code>IDfTypedObject</code>
    */
   static class TypedObjectWrapper 
      implements IUserIdentifyingObject
   {
      /**
       * Creates a wrapper around the given typed object.
       * @param tobj the typed object
       */
      public TypedObjectWrapper(IDfTypedObject tobj)
      {
         m_typedObject = tobj;
      }
      
      /** @inheritDoc */
      public String[] getUsersForTracing()
      {
         String[] retval = null;
         
         // getSession is called again for the actual lookup, so the session is fetched twice per
         // call.
         if (getSession() != null)
         {
            retval = getSession().getUsersForTracing();
         }
         
         return retval;
      }
      
      /** @inheritDoc */
      public IUserTracingInfo getUserTracingInfo(String user)
      {
         IUserTracingInfo retval = null;
         
         if (getSession() != null)
         {
            retval = getSession().getUserTracingInfo(user);
         }
         
         return retval;
      }
      
      /**
       * Gets the session, if possible, from an <code>IDfTypedObject</code>
       * @return the session or <code>null</code>
       */
      private ISession getSession()
      {
         ISession retval;
         
         try
         {
            // The cast fails when the object's session does not implement ISession, and that case
            // is logged. IllegalStateException and DfUnsupportedOperationException from getSession
            // just give null without a log entry.
            retval = (ISession) m_typedObject.getSession();
         }
         catch (ClassCastException cce)
         {
            DfLogger.warn(this, "Unable to cast IDfTypedObject's session to ISession",
               null, null);
            retval = null;
         }
         catch (IllegalStateException ise)
         {
            retval = null;
         }
         catch (DfUnsupportedOperationException uoe)
         {
            retval = null;
         }
         
         return(retval);
      }
      
      /** The underlying <code>IDfTypedObject</code> */
      private IDfTypedObject m_typedObject;
   }
}
