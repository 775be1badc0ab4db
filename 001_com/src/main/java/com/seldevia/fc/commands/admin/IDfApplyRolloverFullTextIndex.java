/*
 * Admin command taking an index name and a new index name string.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyRolloverFullTextIndex extends IDfAdminCommand {
    public abstract void setIndexName(String indexName);

    public abstract void setNewIndexName(String newIndexName);
}
