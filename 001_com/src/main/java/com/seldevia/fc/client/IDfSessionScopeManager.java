/*
 * Mirrors IDfScopeManager but has no default-scope methods. It begins, ends and clears explicit
 * scopes, reads the current scope, counts scopes and turns server scoping on or off.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfSessionScopeManager
{
    public abstract IDfScope beginScope(boolean nested)
        throws DfException;

    public abstract void endScope()
        throws DfException;

    public abstract IDfScope getCurrentScope();

    public abstract void clearScopes()
        throws DfException;

    public abstract int getScopeCount();

    public abstract boolean isScopeActive();

    public abstract void enableServerScope(boolean enabled)
        throws DfException;

    public abstract boolean isServerScopingEnabled();
}
