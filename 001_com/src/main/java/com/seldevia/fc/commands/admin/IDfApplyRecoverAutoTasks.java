/*
 * Admin command taking a single server config name string.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyRecoverAutoTasks extends IDfAdminCommand {
    public abstract void setServerConfigName(String serverConfigName);
}
