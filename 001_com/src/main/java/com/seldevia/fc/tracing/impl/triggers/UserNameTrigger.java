package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.tracing.impl.CallDepthEvent;
import com.seldevia.fc.tracing.impl.CallDepthListener;
import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

import java.util.regex.Pattern;

/**
 * Restricts tracing to only logical flows occurring in threads whose <code>DfSessions</code>' user names match a given m_pattern.<br/>
 * Note that logical flows not containing any <code>DfSessions</code> are NOT traced.
 */
public final class UserNameTrigger extends TracingTriggerAdapter implements CallDepthListener {

    private Pattern m_pattern;

    public UserNameTrigger(Tracer tracer, Pattern pattern) {
        DfLogger.debug(this, "Creating UserNameTrigger -- pattern: {0}",
                               new String[] {pattern.pattern()}, null);
        m_pattern = pattern;
        tracer.addCallDepthListener(this);
    }

    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context, boolean isEntrance) {
        boolean retval = false;
        Boolean isTraced = tracer.getThreadTraceContext().isThreadTracingUser();
        
        if (isTraced != null) {
            retval = isNextTriggered(tracer, context, isTraced, isEntrance);
        } else {
            boolean matches = false;
            final String[] users = context.getUsers(tracer);
            // Every matching user calls the rest of the chain again; retval holds the result of
            // the last such call.
            for (String user : users) {
                // Enable as soon as any of the users referred to in this context match
                if (m_pattern.matcher(user).matches()) {
                    matches = true;
                    // The match is cached for the thread only when the context has exactly one
                    // user, because with several users a later context might resolve differently.
                    if (users.length == 1) {
                        tracer.getThreadTraceContext().setThreadTracingUser(true);
                    }
                    
                    retval = isNextTriggered(tracer, context, true, isEntrance);
                }
            }
            // A context with no users leaves the thread undecided, so it is checked again on the
            // next call.
            if (!matches && users.length > 0) {
                tracer.getThreadTraceContext().setThreadTracingUser(false);
            }
        }
        
        return retval;
    }

    public void callDepthReached(CallDepthEvent event) {
        if (event.getDepth() == 0) {
            event.getThreadTraceContext().clearThreadUser();
        }
    }
}
