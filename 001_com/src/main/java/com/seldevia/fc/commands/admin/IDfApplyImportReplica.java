/*
 * Admin command taking a content id, a store name, a file name and a second file string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyImportReplica extends IDfAdminCommand {
    public abstract void setContentId(IDfId id);

    public abstract void setStore(String store);

    public abstract void setFileName(String fileName);

    public abstract void setOtherFile(String file);
}
