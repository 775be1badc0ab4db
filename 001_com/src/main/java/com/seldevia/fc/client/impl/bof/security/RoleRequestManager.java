package com.seldevia.fc.client.impl.bof.security;

import com.seldevia.fc.client.security.DfRoleSpec;

import java.security.AccessControlContext;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps, for each thread, the stack of role requests made by privileged actions that are running:
 * the roles asked for and, when privileges propagate, the caller's access control context. Each
 * push is undone by a pop of the same roles when the action ends.
 */
public final class RoleRequestManager
{
    public static RoleRequestManager getInstance()
    {
        return s_instance;
    }

    /** Requests the roles together with the caller's access control context. */
    public void push(DfRoleSpec[] roleSpecs, AccessControlContext callerContext)
    {
        // The stack belongs to the calling thread, so other threads never see this request.
        m_requests.get().push(new Request(roleSpecs, callerContext));
    }

    /** Requests the roles alone. */
    public void push(DfRoleSpec[] roleSpecs)
    {
        push(roleSpecs, null);
    }

    /**
     * Ends the innermost request, which must be the one for these roles.
     */
    public void pop(DfRoleSpec[] roleSpecs)
    {
        Deque<Request> requests = m_requests.get();
        // Compared by reference: the caller must pass the same array instance it pushed, not an
        // equal copy. Popping an empty stack also fails.
        if (requests.isEmpty() || requests.peek().m_roleSpecs != roleSpecs) {
            throw new IllegalStateException("Role requests popped out of order");
        }
        requests.pop();
    }

    /** The roles of the innermost request of this thread, or null when there is none. */
    public DfRoleSpec[] getRequestedRoles()
    {
        // peek on an empty ArrayDeque gives null, so a thread with no request gets null.
        Request request = m_requests.get().peek();
        return request == null ? null : request.m_roleSpecs;
    }

    private RoleRequestManager()
    {
    }

    private static final class Request
    {
        Request(DfRoleSpec[] roleSpecs, AccessControlContext callerContext)
        {
            m_roleSpecs = roleSpecs;
            m_callerContext = callerContext;
        }

        final DfRoleSpec[] m_roleSpecs;
        final AccessControlContext m_callerContext;
    }

    private static final RoleRequestManager s_instance = new RoleRequestManager();

    /**
     * withInitial gives each thread its own deque on first use, so no locking is needed.
     */
    private final ThreadLocal<Deque<Request>> m_requests = ThreadLocal.withInitial(ArrayDeque::new);
}
