/*
 * Configures a session manager as a typed object. It holds locale and time-zone strings, a list of
 * application codes, and two lists of dynamic groups, one for groups added and one for groups
 * removed. Each list is read through a count and an index getter and changed through add and
 * remove calls. Only the setters and the add and remove calls can throw DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfSessionManagerConfig
extends IDfTypedObject
{
    public abstract String getLocale();

    public abstract void setLocale(String locale)
        throws DfException;

    public abstract String getTimeZone();

    public abstract void setTimeZone(String timeZone)
        throws DfException;

    public abstract int getApplicationCodeCount();

    public abstract String getApplicationCode(int index);

    public abstract void addApplicationCode(String applicationCode)
        throws DfException;

    public abstract void removeApplicationCode(String applicationCode)
        throws DfException;

    public abstract void addDynamicGroup(String groupName)
        throws DfException;

    public abstract void removeDynamicGroup(String groupName)
        throws DfException;

    /**
     * addDynamicGroup and removeDynamicGroup fill separate added and removed lists, and each list
     * is read back through its own count and getter.
     */
    public abstract int getAddedDynamicGroupCount();

    public abstract String getAddedDynamicGroup(int index);

    public abstract int getRemovedDynamicGroupCount();

    public abstract String getRemovedDynamicGroup(int index);
}
