/*
 * Wraps a role name that is never null; equality, hash code and toString all come from that name.
 */
package com.seldevia.fc.client.security;

/**
 * Names a privilege role that privileged code runs in.
 *
 * @see DfPrivilegedActionInRole
 */
public class DfRoleSpec
{
    public DfRoleSpec(String roleName)
    {
        // Rejecting null here lets equals and hashCode use the name without null checks.
        if (roleName == null) {
            throw new NullPointerException("roleName");
        }
        m_roleName = roleName;
    }

    public String getRoleName()
    {
        return m_roleName;
    }

    public boolean equals(Object o)
    {
        return (o instanceof DfRoleSpec) && m_roleName.equals(((DfRoleSpec) o).m_roleName);
    }

    public int hashCode()
    {
        return m_roleName.hashCode();
    }

    public String toString()
    {
        return m_roleName;
    }

    private final String m_roleName;
}
