/*
 * Admin command taking a content id and a store name string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyDeleteReplica extends IDfAdminCommand {
    public abstract void setContentId(IDfId id);

    public abstract void setStore(String store);
}
