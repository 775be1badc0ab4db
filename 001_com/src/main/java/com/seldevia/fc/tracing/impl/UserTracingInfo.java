package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.common.DfCriticalException;
import com.seldevia.fc.tracing.IUserTracingInfo;

/**
 * The base tracing information for a given user.
 */
public class UserTracingInfo
   implements IUserTracingInfo, Cloneable
{
   /**
    * Creates a new instance of the <code>UserTracingInfo</code> object for a 
    * specific user.
    * @param user  the user name
    * @param sessionId the session id
    * @param smIdHash the session manager hash code
    * @param rpcCount the number of RPCs issued for the given user
    */
   public UserTracingInfo(String user, String sessionId, int smIdHash, int rpcCount)
   {
      m_user = user;
      m_sessionId = sessionId;
      m_sessionMgrIdHash = smIdHash;
      m_rpcCount = rpcCount;
      // The flag is computed from the constructor arguments, so an object created with all values
      // present ignores every later update.
      setNeedsUpdate();
   }

   /** @inheritDoc */
   public String getUser()
   {
      return m_user;
   }
   
   /** @inheritDoc */
   public String getSessionId()
   {
      return m_sessionId;
   }
   
   /** @inheritDoc */
   public int getSessionManagerIdHash()
   {
      return m_sessionMgrIdHash;
   }
   
   /** @inheritDoc */
   public int getRpcCount()
   {
      return m_rpcCount;
   }

   /** @inheritDoc */
   public void setRpcCount(int rpcCount)
   {
      // stopping the counts from going backwards...
      m_rpcCount = Math.max(m_rpcCount, rpcCount);
   }
   
   /** @inheritDoc */
   public void update(IUserTracingInfo info)
   {
      // Once the user, session id and a positive hash are all known, update does nothing. The RPC
      // count is never taken from info.
      if (m_needsUpdate && info != null)
      {
         // only fill in the values that are still missing
         if (m_user == null)
         {
            m_user = info.getUser();
         }
         
         if (m_sessionId == null)
         {
            m_sessionId = info.getSessionId();
         }
         
         // Negative hashes are treated as missing too, not just zero.
         if (m_sessionMgrIdHash <= 0)
         {
            // ignore zero since it is not a useful hash code
            m_sessionMgrIdHash = info.getSessionManagerIdHash();
         }
         
         // The flag is recomputed so it clears once the last missing value has been filled.
         setNeedsUpdate();
      }
   }
   
   /** @inheritDoc */
   public IUserTracingInfo clone()
   {
      try
      {
         // The shallow copy is independent because every field is an immutable String or a
         // primitive.
         return (IUserTracingInfo) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         // never should happen
         throw new DfCriticalException("Should never happen because clone is supported", e);
      }
   }
   
   /**
    * Updates the needs update flag based on the current state of the variables.
    */
   private void setNeedsUpdate()
   {
      // A hash of zero or below counts as missing, matching the check in update.
      m_needsUpdate = (m_user == null || m_sessionId == null || m_sessionMgrIdHash <= 0);
   }

   /** the user for whom tracing is enabled */
   private String m_user;
   /** the session id */
   private String m_sessionId;
   /** the session manager id hash code */
   private int m_sessionMgrIdHash;
   /** the number of RPCs that have been issued for the given user */
   private int m_rpcCount;
   /** flag used to determine if update should be called */
   private boolean m_needsUpdate;
}
