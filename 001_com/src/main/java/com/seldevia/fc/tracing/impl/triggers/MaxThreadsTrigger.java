/*
 * Grants tracing to the first threads that reach this trigger, up to m_maxThreads, and remembers
 * each thread's verdict in a map so later calls on that thread reuse it. A granted verdict is then
 * passed down the trigger chain, and reset() empties the map so threads are counted afresh.
 */
package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

import java.util.TreeMap;

/**
 * Restricts tracing to only the first m_maxThreads threads that access the tracing system.
 */
public final class MaxThreadsTrigger extends TracingTriggerAdapter {

    private int m_maxThreads;

    private final TreeMap<Thread, Boolean> m_threadsTraced;

    /** 
     * @param maxThreads the maximum number of threads to trace
     */
    public MaxThreadsTrigger(int maxThreads) {
        DfLogger.debug(this, "Creating MaxThreadsTrigger -- maxThreads: {0}",
                               new Object[] {maxThreads}, null);
        m_maxThreads = maxThreads;
        m_threadsTraced = new TreeMap<Thread, Boolean>(ThreadComparator.COMPARATOR);
    }
    

    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context, boolean isEntrance) {
        Thread t = Thread.currentThread();
        boolean retval;
        Boolean found;
        synchronized (m_threadsTraced) {
            found = m_threadsTraced.get(t);
        }
        
        if (found != null) {
            retval = isNextTriggered(tracer, context, found, isEntrance);
        } else {
            boolean shouldTrace;
            synchronized (m_threadsTraced) {
                // Every newly seen thread adds an entry, traced or not, so with maxThreads 2
                // threads A and B get true and C finds size 2 and gets false; with 0 every thread
                // gets false.
                shouldTrace = m_threadsTraced.size() < m_maxThreads;
                m_threadsTraced.put(t, shouldTrace);
            }
            retval = isNextTriggered(tracer, context, shouldTrace, isEntrance);
        }
        
        return retval;
    }


    @Override
    protected void resetThis() {
        m_threadsTraced.clear();
    }

}
