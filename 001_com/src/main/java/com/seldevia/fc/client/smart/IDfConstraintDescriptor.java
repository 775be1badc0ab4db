package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The IDfConstraintDescriptor describes a constraint object. A constraint
 * descriptor is essentially a descriptor of the IDfConstraint implementation,
 * as opposed to the IDfConstraint itself. The constraint descriptor contains
 * the implementation class name and zero or more metadata items.
 * <br/>
 * An IDfConstraintDescriptor differs from an IDfPlaceholderDescriptor in that
 * an IDfPlaceholderDescriptor describes a placeholder that consists of 0 or more
 * IDfConstraints. An IDfConstraintDescriptor only describes 1 IDfConstraint.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfConstraintDescriptor extends IDfConfigurable
{
    /**
     * Gets the name of the constraint implementation class.
     * @return The constraint implementation class
     */
    public String getName();
    
    /**
     * Sets the name of the constraint implementation class.
     * @param className the constraint implementation class
     */
    public void setName(String className);
    
    /**
     * Gets the name of the "owner" of the constraint
     * @return The name of the owner
     */
    public String getModuleName();
    
    /**
     * Sets the name of the "owner" of the constraint
     * @param name the owner of the constraint
     */
    public void setModuleName(String name);
    
    /**
     * Gets the constraint metadata
     * @return The constraint metadata
     */
    public String getMetadata();
}
