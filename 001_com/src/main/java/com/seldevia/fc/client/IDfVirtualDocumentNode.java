package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfBasicAttributes;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * One node of a virtual document: the component, how it is bound and its children.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfVirtualDocumentNode
{
    public IDfVirtualDocumentNode getParent();

    /**
     * Children are indexed from 0 to this count minus one, in the order getChild returns them.
     */
    public int getChildCount() throws DfException;

    public IDfVirtualDocumentNode getChild(int index) throws DfException;

    /**
     * The object that the node resolves to under its binding.
     */
    public IDfSysObject getSelectedObject() throws DfException;

    public IDfBasicAttributes getBasicAttributes() throws DfException;

    public IDfId getChronId() throws DfException;

    /**
     * Id of the containment that links the node to its parent.
     */
    public IDfId getRelationshipId() throws DfException;

    /**
     * The version label that the node is bound to; empty for late binding.
     */
    public String getBinding() throws DfException;

    /**
     * Takes a version label. An empty string is what getBinding reports for late binding.
     */
    public void setBinding(String binding) throws DfException;
}
