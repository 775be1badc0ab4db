/*
 * Declares a binding made of two properties, an attribute name String and a boolean source flag.
 * Each property is read and written through a getter and setter pair, and every method declares
 * the checked DfException.
 */
package com.seldevia.fc.client.relationship.repository;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfIdAttributeBinding
{
    String getAttributeName()
        throws DfException;

    void setAttributeName(String attributeName)
        throws DfException;

    boolean isSourceAttribute()
        throws DfException;

    void setSourceAttribute(boolean sourceAttribute)
        throws DfException;
}
