/*
 * Admin command taking a user name and a domain string.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyRolesForUser extends IDfAdminCommand {
    public abstract void setUser(String user);

    public abstract void setDomain(String domain);
}
