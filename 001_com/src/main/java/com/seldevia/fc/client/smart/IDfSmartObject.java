/*
 * Declares a smart object contract that repeats the placeholder neighbor operations under
 * Subordinate names, keyed by role name strings. It adds aggregate queries: a model object, a
 * check for any missing required placeholder, the list of modified persistent objects and a map
 * from string keys to IDfId values. Every method may throw DfException.
 */
package com.seldevia.fc.client.smart;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;
import java.util.Map;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfSmartObject {
    /**
     * Returns a plain Object, so a caller must cast it to whatever type the implementation
     * supplies.
     */
    Object getModel() throws DfException;

    boolean isSubordinatePlaceholderRequired(String roleName) throws DfException;

    boolean isAnyRequiredPlaceholderMissing()
            throws DfException;

    List<String> getSubordinatePlaceholderNames() throws DfException;

    IDfPlaceholderDescriptor getSubordinatePlaceholderDescriptor(String roleName)
            throws DfException;

    IDfPersistentObject getSubordinateMaterializedPlaceholder(String roleName)
            throws DfException;

    IDfPersistentObject materializeSubordinatePlaceholder(String roleName, IDfPersistentObject obj)
            throws DfException;

    List<IDfPersistentObject> getModifiedObjects()
            throws DfException;

    Map<String, IDfId> getMemberObjectIds()
            throws DfException;

    IDfPersistentObject dematerializeSubordinatePlaceholder(String roleName) throws DfException;
}
