/*
 * Wraps a java.security.Policy and grants, on top of what the wrapped policy allows, extra
 * permissions registered per CodeSource. add stores the extra permissions in a map keyed by
 * CodeSource. Both getPermissions overloads ask the wrapped policy first and then copy any
 * matching extra permissions into the collection they return. implies looks at the extra
 * permissions only when the wrapped policy denies.
 */
package com.seldevia.fc.client.security.impl.policy;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * <p/> Decorator pattern, augmenting policy by on the fly provided additional permissions.
 */
public class AugmentedPolicy extends Policy {

    public AugmentedPolicy()
    {
        // Wraps the policy that is installed when this constructor runs.
        this(Policy.getPolicy());
    }

    public AugmentedPolicy(Policy originalPolicy)
    {
        assert originalPolicy != null;

        m_originalPolicy = originalPolicy;
        m_extraPermissions = new HashMap<CodeSource, PermissionCollection>();
    }

    public void add(CodeSource codeSource, PermissionCollection extraPermissions)
    {
        // A second call with an equal CodeSource replaces the earlier collection instead of
        // merging the two.
        m_extraPermissions.put(codeSource, extraPermissions);
    }

    @Override
    public PermissionCollection getPermissions(CodeSource codeSource)
    {
        PermissionCollection permissions = m_originalPolicy.getPermissions(codeSource);
        PermissionCollection extraPermissions = m_extraPermissions.get(codeSource);
        if (extraPermissions != null) {
            // The extra permissions are added to the same collection object that the wrapped
            // policy returned.
            augmentPermissions(permissions, extraPermissions);
        }
        return permissions;
    }

    private void augmentPermissions(PermissionCollection permissions, PermissionCollection extraPermissions)
    {
        for (Enumeration<Permission> en = extraPermissions.elements(); en.hasMoreElements();) {
            permissions.add(en.nextElement());
        }
    }

    @Override
    public PermissionCollection getPermissions(ProtectionDomain domain)
    {
        PermissionCollection permissions = m_originalPolicy.getPermissions(domain);
        // The lookup uses the domain's code source, so every domain with an equal CodeSource gets
        // the same extra permissions.
        PermissionCollection extraPermissions = m_extraPermissions.get(domain.getCodeSource());
        if (extraPermissions != null)
        {
            augmentPermissions(permissions, extraPermissions);
        }
        return permissions;
    }

    @Override
    public void refresh()
    {
        m_originalPolicy.refresh();
    }

    @Override
    public boolean implies(ProtectionDomain domain, Permission permission)
    {
        // A grant from the wrapped policy ends the check here, so the extra permissions are
        // consulted only after a denial.
        if (m_originalPolicy.implies(domain, permission)) {
            return true;
        }

        PermissionCollection extraPermissions = m_extraPermissions.get(domain.getCodeSource());
        // With no entry for this code source, the permission is denied.
        return extraPermissions != null && extraPermissions.implies(permission);
    }


    private Policy m_originalPolicy;
    private Map<CodeSource, PermissionCollection> m_extraPermissions;
}
