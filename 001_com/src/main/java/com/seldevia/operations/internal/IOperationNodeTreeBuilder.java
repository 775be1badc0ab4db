/*
 * Extends the public tree builder with the internal API for building an operation's node tree.
 * Root nodes, content packages and single package items are added, and package items are mapped to
 * the nodes made for them. Nodes, root nodes and objects come back as lists, and single nodes can
 * be removed. The owning operation and the item-to-node map are both set from outside, and
 * populate builds from an untyped source, returning a node.
 */
package com.seldevia.operations.internal;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfContentPackageItemMapInternal;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationNodeTreeBuilder;
import com.seldevia.operations.contentpackage.IDfContentPackage;
import com.seldevia.operations.contentpackage.IDfContentPackageItem;
import com.seldevia.operations.impl.IOperation;
import com.seldevia.operations.nodes.impl.IOperationNode;

public interface IOperationNodeTreeBuilder extends IDfOperationNodeTreeBuilder
{
    void setOperation(IOperation operation);

    IOperation getOperation();

    void addRootNode(IDfOperationNode operationNode) throws DfException;

    IDfOperationNode addPackage(IDfContentPackage contentPackage) throws DfException;

    IDfContentPackageItemMapInternal getContentPackageItemMap();

    void setContentPackageItemMap(IDfContentPackageItemMapInternal contentPackageItemMap);

    IDfOperationNode getNode(IDfContentPackageItem item);

    IDfList getRootNodes() throws DfException;

    IDfList getNodes() throws DfException;

    void removeNode(IDfOperationNode operationNode) throws DfException;

    IDfList getObjects() throws DfException;

    void orphanCompoundChildNodes(IDfOperationNode operationNode) throws DfException;
    void processChildrenForInlineEntityAndSharedByDocument(IOperationNode node, IDfId nodeId, boolean relation) throws DfException;
    IDfOperationNode addPackageItem(IDfContentPackageItem item) throws DfException;

    /**
     * Records an item-to-node pairing directly, whereas addPackageItem takes only the item and
     * returns the node.
     */
    void addPkgItemToNodeMap(IDfContentPackageItem item, IDfOperationNode operationNode);

    IDfOperationNode populate(Object source) throws DfException;
}
