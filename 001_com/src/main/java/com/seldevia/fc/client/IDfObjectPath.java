package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The path of an object in the repository.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfObjectPath {
    /**
     * @return the full path of the object being looked up
     */
    String getFullPath();

    /**
     * @return the list of ids representing the "accessible portion" of the path
     */
    IDfList getAccessibleFolderIds();

    /**
     * @return the "accessible portion" of the path
     */
    String getAccessiblePath();

    /**
     * @return true if the path retrieved was only part of the full path
     */
    boolean isPartial();
}
