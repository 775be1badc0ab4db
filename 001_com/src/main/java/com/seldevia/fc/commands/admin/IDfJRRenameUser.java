/*
 * Same shape as the group rename command but for users: old and new user names plus report-only,
 * unlock-objects and immediate flags, each with a getter.
 */
package com.seldevia.fc.commands.admin;

public abstract interface IDfJRRenameUser extends IDfAdminCommand
{
  public abstract void setOldUserName(String oldUserName);

  public abstract String getOldUserName();

  public abstract void setNewUserName(String newUserName);

  public abstract String getNewUserName();

  public abstract void setReportOnly(boolean reportOnly);

  public abstract boolean isReportOnly();

  public abstract void setUnlockObjects(boolean unlockObjects);

  public abstract boolean isUnlockObjects();

  public abstract void setImmediate(boolean immediate);

  public abstract boolean isImmediate();
}
