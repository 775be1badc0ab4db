/*
 * Admin command configured by a type name, an attribute and an index space string, plus booleans
 * for uniqueness and for a global index.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyMakeIndex extends IDfAdminCommand {
    public abstract void setTypeName(String typeName);

    public abstract void setAttribute(String attribute);

    public abstract void setUnique(boolean unique);

    public abstract void setIndexSpace(String indexSpace);

    public abstract void setGLobalIndex(boolean globalIndex);
}
