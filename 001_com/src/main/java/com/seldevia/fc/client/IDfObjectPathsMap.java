package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Maps objects to their paths.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfObjectPathsMap {
   /**
    * Get all the paths associated with the requested object.
    * @param id The id of the object we wish to obtain paths for.
    * @return An enumeration of {@link IDfObjectPath}.
    */
   IDfEnumeration getPaths(IDfId id);
}
