/*
 * Admin command taking an index name and an int update count.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyMarkForRetry extends IDfAdminCommand {
    public abstract void setIndexName(String indexName);

    public abstract void setUpdateCount(int updateCount);
}
