/*
 * Admin command with one boolean parameter, set through setDetail.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyLogOn extends IDfAdminCommand {
    public abstract void setDetail(boolean detail);
}
