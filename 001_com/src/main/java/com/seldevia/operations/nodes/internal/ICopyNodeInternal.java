package com.seldevia.operations.nodes.internal;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfCopyNode;

/**
 * This is node interface for a copy node that provides information for 
 * a copy node that is added to the node tree using IDfPackageBuilder.
 *                  
 */
@Visibility(visibility= VisibilityType.INTERNAL)
public interface ICopyNodeInternal extends IDfCopyNode
{
    /**
     * Records the id of the copy this node produced, once the copy exists, for later steps to use.
     */
    void setNewObjectId(IDfId objectId) throws DfException;
}
