/*
 * Admin command whose single boolean parameter is set by setReset.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyListResources extends IDfAdminCommand {
    public abstract void setReset(boolean reset);
}
