/*
 * Admin command with thirteen setters: a content id, source and target store names and a query;
 * ints for maximum migrate count, batch size and parallel degree; booleans for removing the
 * original, direct source access and update-only mode; and strings for a log file, a migrate-with
 * value and a command file name.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyMigrateContent extends IDfAdminCommand {
    public abstract void setContentId(IDfId id);

    public abstract void setTargetStore(String targetStore);

    public abstract void setSourceStore(String sourceStore);

    public abstract void setQuery(String query);

    public abstract void setMaximumMigrateCount(int migrateMax);

    public abstract void setBatchSize(int batchSize);

    public abstract void setRemoveOriginal(boolean removeOriginal);

    public abstract void setLogFile(String logFile);

    public abstract void setParallelDegree(int pDegree);

    public abstract void setSourceDirectAccess(boolean sourceDirectAccess);

    public abstract void setMigrateWith(String migrateWith);

    public abstract void setUpdateOnly(boolean updateOnly);

    public abstract void setCommandFileName(String cmdFile);
}
