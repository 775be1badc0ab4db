/*
 * A scope reports its boundary, whether it is nested, its timestamp, and whether a given stamp is
 * current.
 */
package com.seldevia.fc.client;

public interface IDfScope
{
    public abstract ScopeBoundary getBoundary();

    public abstract boolean isNested();

    public abstract long getTimeStamp();

    public abstract boolean isCurrent(long stamp);
}
