/*
 * Traces only threads whose names fully match m_pattern. Each thread is tested once, and the
 * verdict is cached in a synchronized map keyed by thread. A cached or fresh true verdict is
 * handed to the next trigger in the chain.
 */
package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Restricts tracing to only logical flows occuring in threads whose names match a given m_pattern.<br/>
 */
public final class ThreadNameTrigger extends TracingTriggerAdapter {

    private Pattern m_pattern;
    /**
     * The TreeMap is wrapped in a synchronized map since many threads may call isTriggered.
     */
    private Map<Thread, Boolean> m_threadsToTrace;

    public ThreadNameTrigger(Pattern pattern) {
        DfLogger.debug(this, "Creating ThreadNameTrigger -- pattern: {0}",
                               new String[] {pattern.pattern()}, null);
        m_pattern = pattern;
        m_threadsToTrace = Collections.synchronizedMap(
                new TreeMap<Thread, Boolean>(ThreadComparator.COMPARATOR));
    }

    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context, boolean isEntrance) {
        boolean retval;
        final Thread curThread = Thread.currentThread();
        final Boolean value = m_threadsToTrace.get(curThread);
        if (value != null) {
            retval = isNextTriggered(tracer, context, value, isEntrance);
        } else {
            // matches() requires the whole name to match, so the pattern worker-\d+ accepts
            // worker-3 but not worker-3a. The result stays fixed for the thread even if it is
            // renamed later.
            retval = m_pattern.matcher(curThread.getName()).matches();
            m_threadsToTrace.put(curThread, retval);
            retval = isNextTriggered(tracer, context, retval, isEntrance);
        }
        return retval;
    }
}
