/*
 * Holds setters for the retainer fields that IDfRetainer exposes only as getters: the strategy,
 * the root id, the retention date and the retention interval. Each setter can throw DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

public interface IDfRetainerInternal
{
    public abstract void setRetainerStrategy(int strategy)
        throws DfException;

    public abstract void setRetainerRootId(IDfId rootId)
        throws DfException;

    public abstract void setRetentionDate(IDfTime retentionDate)
        throws DfException;

    public abstract void setRetentionInterval(int retentionInterval)
        throws DfException;
}
