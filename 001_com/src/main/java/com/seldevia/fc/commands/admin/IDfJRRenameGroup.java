/*
 * Bean-style settings for an admin command that renames a group from an old name to a new one. It
 * also takes an optional new display name and report-only, unlock-objects and immediate flags.
 * Each value can be read back through its getter.
 */
package com.seldevia.fc.commands.admin;

public interface IDfJRRenameGroup extends IDfAdminCommand
{
  public abstract void setOldGroupName(String oldGroupName);

  public abstract String getOldGroupName();

  public abstract void setNewGroupName(String newGroupName);

  public abstract String getNewGroupName();

  public abstract String getNewGroupDisplayName();

  public abstract void setNewGroupDisplayName(String newGroupDisplayName);

  public abstract void setReportOnly(boolean reportOnly);

  public abstract boolean isReportOnly();

  public abstract void setUnlockObjects(boolean unlockObjects);

  public abstract boolean isUnlockObjects();

  public abstract void setImmediate(boolean immediate);

  public abstract boolean isImmediate();
}
