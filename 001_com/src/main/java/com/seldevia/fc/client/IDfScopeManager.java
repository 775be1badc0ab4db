/*
 * Manages scopes: default scopes kept per ScopeBoundary, which can be set and cleared, and
 * explicit scopes opened with beginScope and closed with endScope. It also turns server scoping on
 * or off and reports the scope count and whether a scope is active.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfScopeManager
{
    public abstract void setDefaultScope(ScopeBoundary boundary, boolean nested)
        throws DfException;

    public abstract void clearDefaultScope(ScopeBoundary defaultBoundary)
        throws DfException;

    public abstract IDfScope beginScope(boolean nested)
        throws DfException;

    public abstract void endScope()
        throws DfException;

    public abstract IDfScope getDefaultScope(ScopeBoundary boundary);

    public abstract IDfScope getCurrentScope();

    public abstract void clearScopes()
        throws DfException;

    public abstract void enableServerScope(boolean enabled);

    public abstract boolean isServerScopingEnabled();

    public abstract int getScopeCount();

    public abstract boolean isScopeActive();

}
