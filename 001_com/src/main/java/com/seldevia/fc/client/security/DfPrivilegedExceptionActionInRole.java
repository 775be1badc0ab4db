package com.seldevia.fc.client.security;

import com.seldevia.fc.client.impl.bof.security.RoleRequestManager;
import com.seldevia.fc.common.DfLogger;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

/**
 * DfPrivilegedExceptionActionInRole allows running some code in privileged mode with
 * a specific role. Code running in this mode will be able to perform
 * actions which require the specified role, regardless of the user
 * who runs the code, or what his/her roles are.
 * <p>
 * Unlike AccessController.doPrivileged() action, this class does not drop anything.
 * Similar to the way a new method's local variables are allocated from a distinct stack frame,
 * this method's granted role specifications are added onto the top of the existing role
 * specs stack. When this method returns, the role specifications it added to the stack
 * will be removed.
 * </p>
 * @see com.seldevia.fc.client.security.impl.policy.AugmentedPolicy
 */
public class DfPrivilegedExceptionActionInRole<T> implements PrivilegedExceptionAction<T> {
    /**
     * Creates the action with "propagate" flag set to true.
     *
     * @param roleSpec       role specification
     * @param targetAction    code to be executed with roles' privileges
     */
    public DfPrivilegedExceptionActionInRole(DfRoleSpec roleSpec, PrivilegedExceptionAction<T> targetAction)
    {
        this(roleSpec, true, targetAction);
    }

    /**
     * Wraps the single role in a one-element array, so run() treats both constructors alike.
     */
    public DfPrivilegedExceptionActionInRole(DfRoleSpec roleSpec, boolean propagate, PrivilegedExceptionAction<T> targetAction)
    {
        if (roleSpec == null)
            throw new NullPointerException("roleSpec");
        if (targetAction == null)
            throw new NullPointerException("targetAction");

        m_roleSpecs = new DfRoleSpec[] { roleSpec };
        m_propagate = propagate;
        m_targetAction = targetAction;
    }

    /**
     *
     * @param roleSpecs    role specifications
     * @param propagate    indicates whether the assumed rights should be propagated to calling code
     * @param targetAction code to be executed with roles' privileges
     */
    public DfPrivilegedExceptionActionInRole(DfRoleSpec[] roleSpecs, boolean propagate, PrivilegedExceptionAction<T> targetAction)
    {
        if (roleSpecs == null)
            throw new NullPointerException("roleSpecs");
        if (targetAction == null)
            throw new NullPointerException("targetAction");

        // Stored without copying; push and pop both receive this same array, so callers should not
        // change it while run() is in progress.
        m_roleSpecs = roleSpecs;
        m_propagate = propagate;
        m_targetAction = targetAction;
    }

    /**
     * {@inheritDoc}
     */
    public T run() throws Exception {
        if (DfLogger.isInfoEnabled(this))
        {
            DfLogger.info(this, "DFC_PRIVILEGE_ASSUME", new Object[] { Arrays.asList(m_roleSpecs), m_propagate }, null);
        }

        // Pushed outside the try, so a push that throws is never followed by a pop.
        pushPermissionRequest();
        try {
            return m_targetAction.run();
        }
        catch (AccessControlException e) {
            DfLogger.error(this, "DFC_PRIVILEGE_ASSUME_ERROR", new Object[] { Arrays.asList(m_roleSpecs), m_propagate }, e);

            throw e;
        }
        finally {
            popPermissionRequest();
        }
    }

    private void pushPermissionRequest()
    {
        // Propagating captures the caller's access control context at the moment run() is called,
        // not when the action was built.
        if (m_propagate) {
            RoleRequestManager.getInstance().push(m_roleSpecs, AccessController.getContext());
        }
        else {
            RoleRequestManager.getInstance().push(m_roleSpecs);
        }
    }

    private void popPermissionRequest()
    {
        RoleRequestManager.getInstance().pop(m_roleSpecs);
    }

    private final DfRoleSpec[] m_roleSpecs;
    private final boolean m_propagate;
    private final PrivilegedExceptionAction<T> m_targetAction;
}
