/*
 * Holds a user name, a target home docbase and an immediate flag for an admin command, each
 * readable through a matching getter.
 */
package com.seldevia.fc.commands.admin;

public interface IDfJRChangeHomeDocbase extends IDfAdminCommand
{
  public abstract void setUserName(String userName);

  public abstract String getUserName();

  public abstract void setHomeDocbase(String homeDocbase);

  public abstract String getHomeDocbase();

  public abstract void setImmediate(boolean immediate);

  public abstract boolean isImmediate();
}
