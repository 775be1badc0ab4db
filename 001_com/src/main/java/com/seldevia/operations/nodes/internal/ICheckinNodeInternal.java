package com.seldevia.operations.nodes.internal;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfCheckinNode;

/**
 * This is node interface for a checkin node that provides information for 
 * a checkin node that is added to the node tree using IDfPackageBuilder.
 *                  
 */
@Visibility(visibility= VisibilityType.INTERNAL)
public interface ICheckinNodeInternal extends IDfCheckinNode
{
    /**
     * Sets whether the checked-in object is indexed for full text search.
     */
    public void enableFullTextIndex(boolean enabled);
    public boolean isEnabledFullTextIndex() throws DfException;
    /**
     * Records the id of the object produced by the checkin.
     */
    public void setNewObjectId(IDfId objectId) throws DfException;
}
