/*
 * Declares transaction control with no transaction argument for begin, commit, rollback, status
 * and setRollbackOnly. getTransaction, suspend and resume pass IDfTransaction objects in and out.
 * Only commit throws DfException, and only resume throws InvalidTransactionException.
 */
package com.seldevia.fc.client.transaction;

import com.seldevia.fc.common.DfException;

import javax.transaction.InvalidTransactionException;

public interface IDfTransactionManager {
    public abstract void begin();

    public abstract void commit()
            throws DfException;

    public abstract int getStatus();

    public abstract void rollback();

    public abstract void setRollbackOnly();

    public abstract IDfTransaction getTransaction();

    public abstract void resume(IDfTransaction transaction)
            throws InvalidTransactionException;

    public abstract IDfTransaction suspend();
}
