/*
 * Declares a lock with blocking acquire, non-blocking tryAcquire, release and a count, all
 * returning ints.
 */
package com.seldevia.fc.common;

public interface IDfInterProcessLock
{
    int acquire() throws DfException;
    int tryAcquire()throws DfException;
    int release();
    int getLockCount();
}
