/*
 * Admin command taking an index id and an index name string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyGetFullTextIndexSize extends IDfAdminCommand {
    public abstract void setIndexId(IDfId indexId);

    public abstract void setIndexName(String indexName);
}
