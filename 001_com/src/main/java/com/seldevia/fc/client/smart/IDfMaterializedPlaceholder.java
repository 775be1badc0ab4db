package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfMaterializedPlaceholder objects can store information about which
 * object was created to represent a particular placeholder.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfMaterializedPlaceholder {

    /**
     * Gets the id of the object that is an instance of this placeholder,
     * if one has been chosen.
     * @return The id of the instance, or NULL_ID if no instance chosen.
     */
    public IDfId getSmartObjectId() throws DfException;
    
    /**
     * Gets the name of this placeholder.
     * @return The name of this placeholder.
     */
    public String getPlaceholderName() throws DfException;
}
