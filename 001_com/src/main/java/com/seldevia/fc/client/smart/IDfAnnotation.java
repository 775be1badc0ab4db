package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfAnnotation represents an annotation on an object. It contains
 * some identifier information for its name, as well as the annotations themselves.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAnnotation
{
    /**
     * Gets the name of the annotation
     * @return The name
     */
    public String getName();

    /**
     * Sets the name of the annotation
     * @param name The name
     */
    public void setName(String name);

    /**
     * Gets the annotation metadata
     * @return The annotation metadata
     */
    public String getMetadata();

    /**
     * Sets the annotation metadata
     * @param metadata The annotation metadata
     */
    void setMetadata(String metadata);

    /**
     * Gets the name of the "owner" of this annotation.
     * @return The name of the module that set this annotation, or the module
     *   on whose behalf it was set.
     */
    public String getModuleName();

    /**
     * Sets the name of the "owner" of this annotation.
     * @param name The name of the module that set this annotation, or the module
     *   on whose behalf it was set.
     */
    public void setModuleName(String name);
}
