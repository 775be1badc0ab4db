/*
 * Internal extension of the XML transform node holding an input object id and a flag to execute an
 * import operation.
 */
package com.seldevia.operations.nodes.internal;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfXMLTransformNode;

@Visibility(visibility= VisibilityType.INTERNAL)
public interface IXMLTransformNodeInternal extends IDfXMLTransformNode
{
    public void setInputObjectId(IDfId id);

    public IDfId getInputObjectId();

    /**
     * This interface declares no matching getter for the flag.
     */
    public void setExecuteImportOperation(boolean state);
}
