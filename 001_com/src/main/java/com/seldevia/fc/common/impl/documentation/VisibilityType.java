package com.seldevia.fc.common.impl.documentation;

/**
 * PUBLIC types are for applications; INTERNAL types are for the library's own use.
 */
public enum VisibilityType
{
    /**
     * Used as the value of the Visibility annotation.
     */
    PUBLIC,
    INTERNAL
}
