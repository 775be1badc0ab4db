/*
 * Admin command configured by strings for the operation, temp table suffix, type, table, owner,
 * last partition and last tablespace, plus an IDfList of partition range info and a boolean
 * include-object-type flag.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfList;

public interface IDfApplyGeneratePartitionSchemeSQL extends IDfAdminCommand {
    public abstract void setOperation(String operation);

    public abstract void setTempTableSuffix(String temp);

    public abstract void setTypeName(String name);

    public abstract void setTableName(String name);

    public abstract void setOwnerName(String name);

    public abstract void setLastPartition(String name);

    public abstract void setLastTableSpace(String space);

    public abstract void setPartitionRangeInfo(IDfList info);

    public abstract void setIncludeObjectType(boolean inc);
}
