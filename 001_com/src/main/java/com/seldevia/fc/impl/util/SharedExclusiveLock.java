/*
 * Reader-writer lock built on the instance monitor: many callers may hold it shared or one may
 * hold it exclusively, and a pending exclusive request blocks new shared holders so a writer is
 * not starved by a stream of readers. Each release calls notifyAll so every waiter rechecks its
 * condition.
 */
package com.seldevia.fc.impl.util;

public class SharedExclusiveLock
{
    private int m_sharedCount = 0;
    private int m_watingExclusiveCount = 0;
    private boolean m_isExclusive = false;
    
    public synchronized void getSharedLock()
    {
        while (m_watingExclusiveCount > 0 || m_isExclusive)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // An interrupt does not abort the wait; the flag is restored and the loop keeps
                // waiting until the lock can be granted.
                Thread.currentThread().interrupt();
            }
        }
        
        m_sharedCount++;
    }
    
    public synchronized void releaseSharedLock()
    {
        m_sharedCount--;
        
        notifyAll();
    }

    public synchronized void getExclusiveLock()
    {
        m_watingExclusiveCount++;
        
        while (m_sharedCount > 0 || m_isExclusive)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        
        m_isExclusive = true;
        m_watingExclusiveCount--;
    }
    
    public synchronized void releaseExclusiveLock()
    {
        m_isExclusive = false;
        
        notifyAll();
    }

}
