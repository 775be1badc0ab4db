/*
 * Admin command with ten setters: strings for execution mode, shared parent type, lightweight
 * type, source type, SQL predicate, parent id, default parent id and parent attributes, plus
 * booleans for recovery mode and tracing.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyMigrateToLite extends IDfAdminCommand {
    public abstract void setExecutionMode(String executionMode);

    public abstract void setSharedParentType(String sharedParentType);

    public abstract void setLightWeightType(String lightWeightType);

    public abstract void setSourceType(String sourceType);

    public abstract void setRecoveryMode(boolean recoveryMode);

    public abstract void setSqlPredicate(String sqlPredicate);

    public abstract void setParentId(String parentId);

    public abstract void setDefaultParentId(String defaultParentId);

    public abstract void setParentAttributes(String parentAttributes);

    public abstract void setTrace(boolean trace);
}
