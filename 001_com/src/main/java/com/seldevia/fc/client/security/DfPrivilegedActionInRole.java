package com.seldevia.fc.client.security;

import com.seldevia.fc.client.impl.bof.security.RoleRequestManager;
import com.seldevia.fc.common.DfLogger;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;

/**
 * DfPrivilegedActionInRole allows running some code in privileged mode with
 * a specific role. Code running in this mode will be able to perform
 * actions which require the specified role, regardless of the user
 * who runs the code, or what his/her roles are.
 * <br>
 * Role privileges can be "propagated". This means that if this action
 * is invoked by a code running with restricted code source, the necessary
 * code source's permissions will be added to the role's code source
 * permissions, i.e. granted roles can never be more restrictive than
 * caller's roles. 
 * <p/> 
 * See class DfRoleSpec for role representation.
 *
 * @see com.seldevia.fc.client.security.impl.policy.AugmentedPolicy
 * @see com.seldevia.fc.client.security.DfRoleSpec
 */
public class DfPrivilegedActionInRole<T> implements PrivilegedAction<T> {

    /**
     * Creates the action with "propagate" flag set to true.
     *
     * @param roleSpec    role specification
     * @param targetAction code to be executed with roleSpec's role privileges    
     */
    public DfPrivilegedActionInRole(DfRoleSpec roleSpec, PrivilegedAction<T> targetAction)
    {
        this(roleSpec, true, targetAction);
    }

    /**
     * Wraps the single role in a one-element array, so run() handles both constructors the same
     * way.
     */
    public DfPrivilegedActionInRole(DfRoleSpec roleSpec, boolean propagate, PrivilegedAction<T> targetAction)
    {
        if (roleSpec == null) {
            throw new NullPointerException("roleSpec");
        }
        if (targetAction == null) {
            throw new NullPointerException("targetAction");
        }

        m_roleSpecs = new DfRoleSpec[] { roleSpec };
        m_propagate = propagate;
        m_targetAction = targetAction;
    }

    /**
     * @param roleSpecs roles specifications
     * @param propagate true if privileges need to be propagated from the calling code
     * @param targetAction code to be executed with roles' privileges
     */
    public DfPrivilegedActionInRole(DfRoleSpec[] roleSpecs, boolean propagate, PrivilegedAction<T> targetAction)
    {
        if (roleSpecs == null) {
            throw new NullPointerException("roleSpecs");
        }
        if (targetAction == null) {
            throw new NullPointerException("targetAction");
        }

        // The array is stored as given, not copied, and the same reference is passed to both push
        // and pop.
        m_roleSpecs = roleSpecs;
        m_propagate = propagate;
        m_targetAction = targetAction;
    }

    /**
     * {@inheritDoc}
     */
    public T run() {
        if (DfLogger.isInfoEnabled(this))
        {
            DfLogger.info(this, "DFC_PRIVILEGE_ASSUME", new Object[] { Arrays.asList(m_roleSpecs), m_propagate }, null);
        }

        // The push sits before the try, so if it throws, no pop follows.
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
        // With propagate set, the caller's current access control context is pushed along with the
        // roles; otherwise only the roles are pushed.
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
    private final PrivilegedAction<T> m_targetAction;
}
