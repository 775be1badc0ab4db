/*
 * Admin command with three string parameters: a name, a type and a query.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyEstimateSearch extends IDfAdminCommand {
    public abstract void setName(String name);

    public abstract void setType(String type);

    public abstract void setQuery(String query);
}
