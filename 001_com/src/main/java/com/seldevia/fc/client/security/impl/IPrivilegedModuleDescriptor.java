/*
 * Declares reading a module's privilege roles and adding a role by name.
 */
package com.seldevia.fc.client.security.impl;

import com.seldevia.fc.client.IDfEnumeration;

public interface IPrivilegedModuleDescriptor
{
    public IDfEnumeration getPrivilegeRoles();

    public void addPrivilegeRole(String roleName);
}
