/*
 * Declares a transaction handle. commit may throw DfException, rollback and setRollbackOnly
 * declare no checked exception, status is an int code, and enlisting or delisting an XAResource
 * reports success as a boolean.
 */
package com.seldevia.fc.client.transaction;

import com.seldevia.fc.common.DfException;

import javax.transaction.xa.XAResource;

public interface IDfTransaction {
    public abstract void commit()
            throws DfException;

    public abstract void rollback();

    public abstract void setRollbackOnly();

    public abstract int getStatus();

    public abstract boolean delistResource(XAResource resource, int flags);

    public abstract boolean enlistResource(XAResource resource);
}
