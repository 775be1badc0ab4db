package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.File;

/**
* Interface representing an IDfFileObserver
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfFileObserver
{
    /**
    *
    * @param file
    */
    public abstract void update(File file);
}
