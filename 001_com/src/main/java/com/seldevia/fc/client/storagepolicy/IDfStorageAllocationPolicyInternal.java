/*
 * Extends IDfStorageAllocationPolicy with one accessor for an IStorageRuleEvaluator, which may
 * throw either DfStoragePolicyException or DfException.
 */
package com.seldevia.fc.client.storagepolicy;

import com.seldevia.fc.client.DfStoragePolicyException;
import com.seldevia.fc.client.IDfStorageAllocationPolicy;
import com.seldevia.fc.client.IStorageRuleEvaluator;
import com.seldevia.fc.common.DfException;

public interface IDfStorageAllocationPolicyInternal extends IDfStorageAllocationPolicy {
    IStorageRuleEvaluator getStorageRuleEvaluator()
            throws DfStoragePolicyException, DfException;
}
