/*
 * Declares a deprecated routing contract on top of the system-object type. A route can be started
 * with a condition, ended, halted and validated. Tasks can be appended, inserted or removed, and
 * each task can be acquired, paused, resumed, forced, forwarded, reversed, reassigned or signed
 * off. Most of these task operations take an int index that selects the task, and appendTask
 * returns an int.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/**
 * @deprecated Interface <code>IDfRouter</code> is deprecated.
 */
@Deprecated
public interface IDfRouter
    extends IDfSysObject
{

    @Deprecated
    public abstract void acquire(int index)
        throws DfException;

    @Deprecated
    public abstract int appendTask()
        throws DfException;

    @Deprecated
    public abstract void end()
        throws DfException;

    @Deprecated
    public abstract void force(int index, String fromUser)
        throws DfException;

    /**
     * forward and reverse each take an IDfList and the name of the user acting on the task; this
     * interface does not type what the list holds.
     */
    @Deprecated
    public abstract void forward(int index, IDfList list, String fromUser)
        throws DfException;

    @Deprecated
    public abstract void halt()
        throws DfException;

    @Deprecated
    public abstract void insertTask(int index)
        throws DfException;

    @Deprecated
    public abstract void pause(int index)
        throws DfException;

    @Deprecated
    public abstract void reAssign(int index, String fromUser, String toUser)
        throws DfException;

    @Deprecated
    public abstract void removeTask(int index)
        throws DfException;

    @Deprecated
    public abstract void resumeRouter(int index)
        throws DfException;

    @Deprecated
    public abstract void reverse(int index, IDfList list, String fromUser)
        throws DfException;

    @Deprecated
    public abstract void signOffRouter(int index, String condition, String takeTask)
        throws DfException;

    @Deprecated
    public abstract void start(String condition)
        throws DfException;

    @Deprecated
    public abstract void validateRouter(boolean option)
        throws DfException;
}
