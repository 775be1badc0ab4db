/*
 * Admin command with a single index name string parameter.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyResetFullTextIndex extends IDfAdminCommand {
    public abstract void setIndexName(String indexName);
}
