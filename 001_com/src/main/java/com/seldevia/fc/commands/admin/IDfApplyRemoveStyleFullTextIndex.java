/*
 * Admin command taking an index id, an index name, a style string and an install location string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyRemoveStyleFullTextIndex extends IDfAdminCommand {
    public abstract void setIndexId(IDfId indexId);

    public abstract void setIndexName(String indexName);

    public abstract void setVerityStyle(String verityStyle);

    public abstract void setInstallLocation(String installLocation);
}
