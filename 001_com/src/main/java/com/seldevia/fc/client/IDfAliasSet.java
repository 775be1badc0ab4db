/*
 * Declares a persistent alias set: an owner, an object name and a description, plus aliases held
 * as parallel indexed values (name, value, category, user category, description). getAliasCount
 * bounds the idx used by the per-alias getters and setters. appendAlias supplies all five values
 * in one call, while removeAlias and findAliasIndex address an entry by name, and removeAllAliases
 * empties the set.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAliasSet extends IDfPersistentObject
{
    /**
     * Category codes 0 to 6 for the int category parameters. The CATETORY spelling is part of
     * these public names, so correcting it would break every caller that references them.
     */
    public static final int CATETORY_UNKNOWN = 0;
    public static final int CATETORY_USER = 1;
    public static final int CATETORY_GROUP = 2;
    public static final int CATETORY_USER_OR_GROUP = 3;
    public static final int CATETORY_CABINET_PATH = 4;
    public static final int CATETORY_FOLDER_PATH = 5;
    public static final int CATETORY_ACL_NAME = 6;

    public String getOwnerName() throws DfException;

    public void setOwnerName(String value) throws DfException;

    public String getObjectName() throws DfException;

    public void setObjectName(String value) throws DfException;

    public String getObjectDescription() throws DfException;

    public void setObjectDescription(String value) throws DfException;

    public int getAliasCount() throws DfException;

    public String getAliasName(int idx) throws DfException;

    public void setAliasName(int idx, String value) throws DfException;

    public String getAliasValue(int idx) throws DfException;

    public void setAliasValue(int idx, String value) throws DfException;

    public int getAliasCategory(int idx) throws DfException;

    public void setAliasCategory(int idx, int value) throws DfException;

    public int getAliasUserCategory(int idx) throws DfException;

    public void setAliasUserCategory(int idx, int value) throws DfException;

    public String getAliasDescription(int idx) throws DfException;

    public void setAliasDescription(int idx, String value) throws DfException;

    /**
     * Takes the five per-alias values in one call, matching the indexed setters field by field.
     * The category arguments are plain ints, so codes outside 0 to 6 still compile.
     */
    public int appendAlias(String name, String value, int category, int userOrGroupCategory, String description) throws DfException;

    public void removeAlias(String name) throws DfException;

    /**
     * Turns an alias name into the idx used by the indexed accessors, linking the name-based
     * removeAlias with the index-based getters and setters.
     */
    public int findAliasIndex(String name) throws DfException;

    public void removeAllAliases() throws DfException;
}
