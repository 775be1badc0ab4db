/*
 * Extends IDfConstraint with two lists of type name strings, a valid list and an invalid list,
 * each with its own getter and setter; all four methods may throw DfException.
 */
package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfTypeConstraint extends IDfConstraint {
    List<String> getValidTypeNames() throws DfException;

    void setValidTypeNames(List<String> typeNames) throws DfException;

    List<String> getInvalidTypeNames() throws DfException;

    void setInvalidTypeNames(List<String> typeNames) throws DfException;
}
