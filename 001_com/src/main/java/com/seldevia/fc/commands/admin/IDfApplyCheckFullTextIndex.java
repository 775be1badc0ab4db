/*
 * Admin command configured by an index id, an index name and a server path string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyCheckFullTextIndex extends IDfAdminCommand {
    public abstract void setIndexId(IDfId indexId);

    public abstract void setIndexName(String indexName);

    public abstract void setServerPath(String path);
}
