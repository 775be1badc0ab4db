/*
 * Limits tracing to the first m_maxUsers distinct user names found in method contexts. The
 * per-thread verdict is cached in the thread trace context, and callDepthReached clears it when
 * the call depth returns to zero, so each top-level flow is decided again. Admitted names are
 * shared across threads in a synchronized set that reset() empties.
 */
package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.tracing.impl.CallDepthEvent;
import com.seldevia.fc.tracing.impl.CallDepthListener;
import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public final class MaxUsersTrigger extends TracingTriggerAdapter implements CallDepthListener {

    private int m_maxUsers;

    private final Set<String> m_setUsers;

    public MaxUsersTrigger(Tracer tracer, int maxUsers) {
        DfLogger.debug(this, "Creating MaxUsersTrigger -- maxUsers: {0}",
                               new Object[] {maxUsers}, null);
        m_maxUsers = maxUsers;
        m_setUsers = Collections.synchronizedSet(new TreeSet<String>());
        // Registers for depth events so callDepthReached can clear the thread's cached user at
        // depth zero.
        tracer.addCallDepthListener(this);
    }
    

    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context, boolean isEntrance) {
        boolean retval = false;
        
        Boolean isTraced = tracer.getThreadTraceContext().isThreadTracingUser();
        if (isTraced == null) {
            String[] users = context.getUsers(tracer);
            assert (users != null) : "Assumption that MethodContext.getUsers will not retunr null violated";
            
            // The rest of the chain is asked before the user check, so a new user is only admitted
            // when the later triggers would also trace this context.
            boolean nextTriggered = isNextTriggered(tracer, context, true, isEntrance);
            
            // Look for a user of this context that is already being traced
            boolean inSet = false; 
            for (String u : users) {
                inSet = m_setUsers.contains(u);
                if (inSet) {
                    String tracedUser = u;
                    context.setUser(tracedUser);
                    tracer.getThreadTraceContext().setThreadUserName(tracedUser);
                    break;
                }
            }
            if (inSet) {
                retval = nextTriggered;
                tracer.getThreadTraceContext().setThreadTracingUser(Boolean.TRUE);
            } else if (users.length > 0 && nextTriggered) {
                // Only the first name is a candidate: with two slots taken, a third new name
                // yields false and the thread is cached as not traced. With no users, or when the
                // chain refused, the cache stays unset and the next call checks again.
                String tracedUser = users[0];
                synchronized (m_setUsers) {
                    retval = m_setUsers.contains(tracedUser);
                    if (!retval && m_setUsers.size() < m_maxUsers) {
                        retval = true;
                        m_setUsers.add(tracedUser);
                    }
                }
                tracer.getThreadTraceContext().setThreadTracingUser(retval);
            }
        } else {
            retval = isNextTriggered(tracer, context, isTraced, isEntrance);
        }

        return retval;

    }


    @Override
    public void resetThis() {
        m_setUsers.clear();
    }

    public void callDepthReached(CallDepthEvent event) {
        if (event.getDepth() == 0) {
            event.getThreadTraceContext().clearThreadUser();
        }
    }
}
