/*
 * A relation that links a storage policy, by id, to the name of a target object type. Both values
 * have a getter and a setter on top of the inherited relation fields.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStoragePolicyRelation
extends IDfRelation
{
    public abstract IDfId getStoragePolicyId()
        throws DfException;

    public abstract String getTargetObjectType()
        throws DfException;

    public abstract void setStoragePolicyId(IDfId storagePolicyId)
        throws DfException;

    public abstract void setTargetObjectType(String targetObjectType)
        throws DfException;
}
