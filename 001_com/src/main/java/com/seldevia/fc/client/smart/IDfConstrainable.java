/*
 * Exposes the constraints attached to an object.
 */
package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

/**
 * Interface for objects which can have constraints.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfConstrainable
{
	/**
	 * May throw DfException; each constraint returned can test a candidate object through its
	 * accept method.
	 */
	public List<IDfConstraint> getConstraints() throws DfException;
}
