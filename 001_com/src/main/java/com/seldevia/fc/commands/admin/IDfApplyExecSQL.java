/*
 * Admin command whose only parameter is a query string.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyExecSQL extends IDfAdminCommand {
    public abstract void setQuery(String query);
}
