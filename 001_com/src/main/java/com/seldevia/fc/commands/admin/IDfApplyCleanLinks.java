/*
 * Admin command with one boolean option, set through setForceActive.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyCleanLinks extends IDfAdminCommand {
    void setForceActive(boolean forceActive);
}
