package com.seldevia.fc.client.smart;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfConstraint represents a constraint of some type being placed on an
 * IDfPersistentObject. For example, it could specify which object types
 * are allowed to be contained in a placeholder within a smart document.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfConstraint 
{
    /**
     * Tests whether the constraint accepts the given object.
     * @param object The object being tested for acceptance
     * @param context An optional parameter to provide some context about
     *   why the object is being tested. For example, if this constraint is
     *   being evaluated to determine whether the object may be contained in
     *   a smart document, that context could be provided here.
     * @return Whether the object is acceptable.
     * @throws DfException
     */
    public boolean accept(IDfPersistentObject object, Object context) throws DfException;
    /**
     * Gets the constraint metadata string.
     * @return Constraint metadata
     * @throws DfException
     */
    public String getMetadata() throws DfException;
    /**
     * Sets the constraint metadata string.
     * @param metadata The new constraint metadata.
     * @throws DfException
     */
    public void setMetadata(String metadata) throws DfException;
    /**
     * Gets a description of the constraint, for use in describing why the
     * object cannot be located in a particular smart document or placeholder.
     * @return A string describing the constraint.
     * @throws DfException
     */
    public String getDescription() throws DfException;
}
