/*
 * Describes the stored definition that relations of one kind share: its name, the parent and child
 * type names, a security type, a description, a permanence flag, an int copy behavior and a
 * controlling kind. Each has a getter and a setter that can throw DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfRelationType
extends IDfPersistentObject
{
    /**
     * REFERENCE_CHILD (0) and COPY_CHILD (1) are the named copy-behavior codes. setCopyBehavior
     * takes any int, so this interface itself does not reject other numbers.
     */
    public static final int REFERENCE_CHILD = 0;
    public static final int COPY_CHILD = 1;
    /**
     * SYSTEM, PARENT, CHILD and NONE are string constants kept beside the string-valued
     * security-type and controlling-kind properties, but no setter here is limited to them.
     */
    public static final String SYSTEM = "SYSTEM";
    public static final String PARENT = "PARENT";
    public static final String CHILD = "CHILD";
    public static final String NONE = "NONE";

    public abstract String getRelationName()
        throws DfException;

    public abstract String getSecurityType()
        throws DfException;

    public abstract String getParentType()
        throws DfException;

    public abstract String getChildType()
        throws DfException;

    public abstract String getDescription()
        throws DfException;

    public abstract boolean getPermanentLink()
        throws DfException;

    public abstract int getCopyBehavior()
        throws DfException;

    public abstract String getControllingKind()
        throws DfException;

    public abstract void setRelationName(String relationName)
        throws DfException;

    public abstract void setSecurityType(String securityType)
        throws DfException;

    public abstract void setParentType(String parentType)
        throws DfException;

    public abstract void setChildType(String childType)
        throws DfException;

    public abstract void setDescription(String description)
        throws DfException;

    public abstract void setPermanentLink(boolean permanentLink)
        throws DfException;

    public abstract void setCopyBehavior(int copyBehavior)
        throws DfException;

    public abstract void setControllingKind(String controllingKind)
        throws DfException;
}
