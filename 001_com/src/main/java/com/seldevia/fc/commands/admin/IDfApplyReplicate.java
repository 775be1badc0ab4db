/*
 * Admin command taking a query, a store name and a type string.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyReplicate extends IDfAdminCommand {
    public abstract void setQuery(String query);

    public abstract void setStore(String store);

    public abstract void setType(String type);
}
