/*
 * Admin command with one int parameter, set through setLimitErrors.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyReapplyPermission extends IDfAdminCommand {
    public abstract void setLimitErrors(int limit);
}
