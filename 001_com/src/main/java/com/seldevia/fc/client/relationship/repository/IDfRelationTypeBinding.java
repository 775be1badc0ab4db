/*
 * Declares three read-write properties: a relation type String, a relation subtype String and a
 * boolean shared flag. Each is a getter and setter pair that declares the checked DfException, so
 * callers must handle or rethrow it even on a plain read.
 */
package com.seldevia.fc.client.relationship.repository;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfRelationTypeBinding
{
    String getRelationType()
        throws DfException;

    void setRelationType(String relationType)
        throws DfException;

    String getRelationSubtype()
        throws DfException;

    void setRelationSubtype(String relationSubtype)
        throws DfException;

    boolean isShared()
        throws DfException;

    void setShared(boolean shared)
        throws DfException;
}
