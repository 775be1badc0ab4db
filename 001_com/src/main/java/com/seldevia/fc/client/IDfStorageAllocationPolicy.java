/*
 * A system object that holds storage rules and applies to chosen object types. It can be activated
 * or deactivated, linked to or unlinked from types, and asked to list them. Its IDfStorageRules
 * can be read, replaced, validated and rendered.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStorageAllocationPolicy
extends IDfSysObject
{
    public abstract void activateStoragePolicy()
        throws DfStoragePolicyException, DfException;

    public abstract void deactivateStoragePolicy()
        throws DfException;

    public abstract boolean isStoragePolicyActive()
        throws DfException;

    /**
     * addObjectType declares separate exceptions whose names point to an existing relation and to
     * an unsaved policy, while removeObjectType reports its outcome through a boolean instead.
     */
    public abstract void addObjectType(String objectType)
        throws DfStoragePolicyRelationExistsException, DfStoragePolicyNotSavedException, DfStoragePolicyException, DfException;

    public abstract boolean removeObjectType(String objectType)
        throws DfException;

    public abstract IDfCollection getObjectTypes()
        throws DfException;

    public abstract IDfStorageRules getStorageRules()
        throws DfException;

    public abstract void setStorageRules(IDfStorageRules storageRules)
        throws DfException;

    /**
     * validateRules and renderStorageRules can both throw DfStorageRulesValidationException;
     * rendering also declares DfStoragePolicyException.
     */
    public abstract void validateRules()
        throws DfStorageRulesValidationException, DfException;

    public abstract void renderStorageRules()
        throws DfStorageRulesValidationException, DfStoragePolicyException, DfException;
}
