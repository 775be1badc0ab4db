/*
 * Configures and runs a user import that reads from a file path. The setDefault methods supply
 * per-user values, and setOverwriteUser and setEnforceAllAttrs add flags. execute then runs the
 * import against a session and returns the results as a collection. Only the file path and the
 * enforce flag can be read back.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfImportUser extends IDfAdminCommand
{
  public abstract void setFilePath(String filePath);

  public abstract String getFilePath();

  public abstract void setDefaultUserOSDomain(String userOSDomain);

  public abstract void setDefaultUserSource(int userSource);

  public abstract void setDefaultUserAddress(String userAddress);

  public abstract void setDefaultUserDBName(String userDBName);

  public abstract void setDefaultUserPrivileges(int userPrivileges);

  public abstract void setDefaultHomeDocbase(String homeDocbase);

  /**
   * Takes the ACL as a name and domain pair rather than as a single value.
   */
  public abstract void setDefaultDefaultACL(String aclName, String aclDomain);

  public abstract void setDefaultClientCapability(int clientCapability);

  public abstract void setDefaultAliasSet(IDfId aliasSetId);

  public abstract void setDefaultDescription(String description);

  public abstract void setDefaultUserState(int userState);

  public abstract void setDefaultDefaultFolder(String defaultFolder);

  public abstract void setDefaultUserGroupName(String userGroupName);

  public abstract void setDefaultGloballyManaged(boolean globallyManaged);

  public abstract void setOverwriteUser(boolean overwriteUser);

  public abstract void setDefaultWorkflowDisabled(boolean workflowDisabled);

  public abstract void setDefaultUserXPrivileges(int userXPrivileges);

  public abstract void setDefaultFailedAuthenticationAttempts(int failedAuthenticationAttempts);

  /**
   * Takes the same user-source setting as the int setDefaultUserSource, but as a String.
   */
  public abstract void setDefaultUserSourceAsString(String userSource);

  public abstract void setDefaultUserLoginName(String userLoginName);

  public abstract void setDefaultUserLoginDomain(String userLoginDomain);

  public abstract void setDefaultUserPassword(String userPassword);

  /**
   * Runs against the given session; results come back as an IDfCollection and failures surface as
   * DfException.
   */
  public abstract IDfCollection execute(IDfSession session)
    throws DfException;

  public abstract boolean getEnforceAllAttrs();

  public abstract void setEnforceAllAttrs(boolean enforceAllAttrs);
}
