package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Map;

/**
 * IDfAnnotatable provides an interface for managing annotations on objects
 * that can store them.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAnnotatable
{
    /**
     * Gets all of the annotations.
     * @return The annotations in a map.
     */
    public Map<String,IDfAnnotation> getAnnotations() throws DfException;

    /**
     * Gets a particular annotation.
     * @return The requested annotation, or null if not present.
     */
    public IDfAnnotation getAnnotation(String name) throws DfException;

    /**
     * Adds an annotation.
     * @param annotation The annotation being added.
     */
    public void addAnnotation(IDfAnnotation annotation) throws DfException;

    /**
     * Deletes an annotation
     * @param name The name of the annotation being deleted.
     */
    public void removeAnnotation(String name) throws DfException;
}
