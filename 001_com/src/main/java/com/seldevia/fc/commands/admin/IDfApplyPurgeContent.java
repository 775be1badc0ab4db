/*
 * Admin command whose only parameter is a content id.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyPurgeContent extends IDfAdminCommand {
    public abstract void setContentId(IDfId id);
}
