/*
 * Reads and sets a repository user's attributes: the user name, login and OS names, address,
 * default folder and privilege levels, plus flags that mark the entry as a group, a superuser or a
 * system administrator.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A repository user (dm_user).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfUser extends IDfPersistentObject
{
    public String getUserName() throws DfException;

    public void setUserName(String userName) throws DfException;

    public String getUserLoginName() throws DfException;


    public String getUserAddress() throws DfException;





    public String getDefaultFolder() throws DfException;






    /**
     * Privileges are plain int values, and setUserPrivileges and setUserXPrivileges write them
     * back.
     */
    public int getUserPrivileges() throws DfException;

    public int getUserXPrivileges() throws DfException;

    public int getClientCapability() throws DfException;

    public boolean isGroup() throws DfException;

    public boolean isSuperUser() throws DfException;

    public boolean isSystemAdmin() throws DfException;


    public String getUserOSDomain() throws DfException;

    /**
     * The OS name and domain are set together, and getUserOSDomain reads the domain back.
     */
    public void setUserOSName(String osName, String osDomain) throws DfException;

    /**
     * Takes a folder path plus a private flag, while getDefaultFolder returns only the path.
     */
    public void setDefaultFolder(String folderPath, boolean isPrivate) throws DfException;

    public void setUserPrivileges(int privileges) throws DfException;

    public void setUserXPrivileges(int xprivileges) throws DfException;
}
