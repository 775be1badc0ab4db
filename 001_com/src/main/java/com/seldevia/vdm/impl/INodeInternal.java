/*
 * Extends the public virtual document node with internal operations. These cover changing an
 * in-memory child list, attaching the selected system object, adding or removing nodes in the
 * structure, and reading containment type, description and reference ID. It also offers cache
 * clearing, a cache identifier, and a check of the selected version against the binding.
 */
package com.seldevia.vdm.impl;

import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfGUID;
import com.seldevia.fc.common.IDfId;

import java.util.List;

public interface INodeInternal extends IDfVirtualDocumentNode {

    void setSelectedObject(ISysObject sysObject);

    void appendChild(IDfVirtualDocumentNode child);

    /**
     * Removal takes an INodeInternal, while append and insert accept any public node.
     */
    void removeChild(INodeInternal child);

    void insertChild(int index, IDfVirtualDocumentNode child);

    void removeAllChildren();

    List getChildren();

    IDfVirtualDocumentNode addNode(IDfVirtualDocumentNode insertAfterNode, IDfId objectId, String binding, boolean followAssembly, boolean useNodeVerLabel, String containType, String containDesc) throws DfException;

    IDfVirtualDocumentNode addNodeToNode(IDfVirtualDocumentNode parentNode, IDfVirtualDocumentNode node) throws DfException;

    void removeNode() throws DfException;

    void removeSysObjectReference();

    String getContainType() throws DfException;

    String getContainDesc() throws DfException;

    IDfId getReferenceId();

    boolean doesSelectedVersionMatchBinding() throws DfException;

    void clearCache(INodeInternal node) throws DfException;

    DfGUID getCacheUniqueId() throws DfException;
}
