/*
 * Declares the accessor contract for a stored link between a parent object and a child object,
 * each named by an IDfId. The link also carries a relation name, an optional child label, a
 * permanence flag, an order number, an effective time, an expiry time and a description. Every
 * getter has a matching setter, and every method can throw DfException, so callers must handle
 * failure on reads as well as on writes.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfRelation
extends IDfPersistentObject
{
    public abstract String getRelationName()
        throws DfException;

    public abstract IDfId getParentId()
        throws DfException;

    public abstract IDfId getChildId()
        throws DfException;

    public abstract String getChildLabel()
        throws DfException;

    public abstract boolean getPermanentLink()
        throws DfException;

    public abstract int getOrderNumber()
        throws DfException;

    public abstract IDfTime getEffectiveDate()
        throws DfException;

    public abstract IDfTime getExpirationDate()
        throws DfException;

    public abstract String getDescription()
        throws DfException;

    public abstract void setRelationName(String relationName)
        throws DfException;

    public abstract void setParentId(IDfId parentId)
        throws DfException;

    public abstract void setChildId(IDfId childId)
        throws DfException;

    public abstract void setChildLabel(String childLabel)
        throws DfException;

    public abstract void setPermanentLink(boolean permanentLink)
        throws DfException;

    /**
     * Order number is a plain int, and this interface sets no range or uniqueness rule on it.
     */
    public abstract void setOrderNumber(int orderNumber)
        throws DfException;

    public abstract void setEffectiveDate(IDfTime effectiveDate)
        throws DfException;

    public abstract void setExpirationDate(IDfTime expirationDate)
        throws DfException;

    public abstract void setDescription(String description)
        throws DfException;
}
