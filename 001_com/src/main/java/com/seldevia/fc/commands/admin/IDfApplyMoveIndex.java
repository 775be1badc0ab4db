/*
 * Admin command taking an index id and a tablespace name.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyMoveIndex extends IDfAdminCommand {
    public abstract void setIndexId(IDfId indexId);

    public abstract void setTablespaceName(String tablespaceName);
}
