/*
 * Admin command taking a content id, a file path and a second file string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyRestoreContent extends IDfAdminCommand {
    public abstract void setContentId(IDfId id);

    public abstract void setFilePath(String filePath);

    public abstract void setOtherFile(String file);
}
