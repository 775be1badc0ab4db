package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

/**
 * IDfConstrainableConfig provides an interface to change the IDfConstraints
 * associated with the object.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfConstrainableConfig
{
	/**
	 * Add an IDfConstraintDescriptor
	 * @param desc
	 * @throws DfException
	 */
	public void addConstraint(IDfConstraintDescriptor desc) throws DfException;
	
	/**
	 * Remove a constraint.
	 * @param name
	 * @throws DfException
	 */
	public void removeConstraint(String name) throws DfException;
	
	/**
	 * Get constraint descriptors.
	 * @return list of constraint descriptors.
	 * @throws DfException
	 */
	public List<IDfConstraintDescriptor> getConstraintDescriptors() throws DfException;
}
