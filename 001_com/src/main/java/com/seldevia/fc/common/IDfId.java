package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Identifier of a repository object: sixteen hex digits, the first two giving the object's type
 * tag, the next six the repository, the rest the object within it.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfId
{
    /**
     * The id as its sixteen-digit string.
     */
    public String getId();

    public String toString();

    /**
     * True for the null id (all zeros) and for a missing value.
     */
    public boolean isNull();

    /**
     * True when the id has the form of an object id and is not the null id.
     */
    public boolean isObjectId();

    /**
     * The type tag held in the first two hex digits, e.g. 9 for a document, 11 for a folder.
     */
    public int getTypePart();


    /**
     * By the layout above, the repository part is the six hex digits after the type tag.
     */
    public String getDocbaseId();

    /**
     * equals and hashCode are declared again here, so implementations keep the usual contract:
     * equal ids give equal hash codes.
     */
    public boolean equals(Object other);

    public int hashCode();

    public int compareTo(IDfId other);
}
