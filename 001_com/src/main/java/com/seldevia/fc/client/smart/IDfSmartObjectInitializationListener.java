/*
 * Declares two callbacks on an IDfPersistentObject, each able to throw DfException.
 * onSmartObjectInitialized returns an IDfPersistentObject to its caller, while onSmartObjectSaved
 * returns nothing.
 */
package com.seldevia.fc.client.smart;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfSmartObjectInitializationListener {
    @Visibility(visibility = VisibilityType.PUBLIC)
    IDfPersistentObject onSmartObjectInitialized(IDfPersistentObject obj)
            throws DfException;

    @Visibility(visibility = VisibilityType.PUBLIC)
    void onSmartObjectSaved(IDfPersistentObject obj)
            throws DfException;
}
