/*
 * Admin command with a store id, a store name, and two booleans set by setOffline and setReadOnly.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplySetStorageState extends IDfAdminCommand {
    public abstract void setStoreId(IDfId id);

    public abstract void setOffline(boolean offline);

    public abstract void setReadOnly(boolean readOnly);

    public abstract void setStoreName(String storeName);
}
