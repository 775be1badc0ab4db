package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A document assembled from other documents, seen as a tree of nodes.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfVirtualDocument
{
    /**
     * Top of the node tree. Walk below it through getChildCount and getChild.
     */
    public IDfVirtualDocumentNode getRootNode() throws DfException;

    /**
     * Adds the chronicle's object under parentNode after insertAfterNode (first when null),
     * bound to binding (late binding when null).
     */
    public IDfVirtualDocumentNode addNode(IDfVirtualDocumentNode parentNode, IDfVirtualDocumentNode insertAfterNode,
                                          IDfId chronicleId, String binding, boolean followAssembly,
                                          boolean overrideLateBindingValue) throws DfException;

    /**
     * Takes a node of this document's tree, such as one returned by getRootNode, addNode or find.
     */
    public void removeNode(IDfVirtualDocumentNode node) throws DfException;

    /**
     * The first node below fromNode (depth first, from the startIndex-th child on) whose attribute
     * attrName holds value, or null.
     */
    public IDfVirtualDocumentNode find(IDfVirtualDocumentNode fromNode, String value, String attrName, int startIndex)
        throws DfException;
}
