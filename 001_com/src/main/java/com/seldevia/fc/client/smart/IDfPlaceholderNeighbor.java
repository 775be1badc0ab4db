/*
 * Declares placeholder access keyed by a role name string. Callers can list the names, then for
 * each name read its descriptor, its materialized object or its required flag, and bind or unbind
 * an IDfPersistentObject. Every method may throw DfException.
 */
package com.seldevia.fc.client.smart;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPlaceholderNeighbor {
    List<String> getPlaceholderNames() throws DfException;

    IDfPlaceholderDescriptor getPlaceholderDescriptor(String roleName)
            throws DfException;

    IDfPersistentObject getMaterializedPlaceholder(String roleName)
            throws DfException;

    IDfPersistentObject materializePlaceholder(String roleName, IDfPersistentObject obj)
            throws DfException;

    boolean isPlaceholderRequired(String roleName) throws DfException;

    /**
     * Takes only the role name and returns an IDfPersistentObject, whereas materializePlaceholder
     * also takes the object to bind.
     */
    IDfPersistentObject dematerializePlaceholder(String roleName) throws DfException;
}
