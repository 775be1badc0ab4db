/*
 * Validation operation contract that adds a destination directory setting to IDfOperation. Both
 * the setter and the getter may throw DfException.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfValidationOperation
    extends IDfOperation
{

    public abstract void setDestinationDirectory(String directory)
        throws DfException;

    public abstract String getDestinationDirectory()
        throws DfException;
}
