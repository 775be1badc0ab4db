/*
 * Admin command with six setters: an index id and an index name, plus strings for a style, a
 * sample object, a server path and an install location.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyGetStyleFullTextIndex extends IDfAdminCommand {
    public abstract void setIndexId(IDfId indexId);

    public abstract void setIndexName(String indexName);

    public abstract void setVerityStyle(String style);

    public abstract void setSampleObject(String sampleObject);

    public abstract void setServerPath(String path);

    public abstract void setInstallLocation(String location);
}
