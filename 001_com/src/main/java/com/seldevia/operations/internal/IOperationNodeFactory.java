package com.seldevia.operations.internal;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfFile;
import com.seldevia.operations.IDfNodeRelationship;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationNodeFactory;
import com.seldevia.operations.impl.DfOperationObject;
import com.seldevia.operations.impl.INodeRelationship;
import com.seldevia.operations.impl.IOperation;
import com.seldevia.operations.nodes.impl.IOperationNode;
import com.seldevia.vdm.impl.INodeInternal;

import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * @exclude
 * Interface IOperationNodeFactory should be used by client classes when
 * they need to create operation node instances.<br>
 * <br>
 *         IOperationNodeFactory provides methods to create IDfOperationNode,
 *         DfOperationObject, and INodeRelationship object.
 */
@Visibility(visibility = VisibilityType.INTERNAL)
public interface IOperationNodeFactory extends IDfOperationNodeFactory
{
    /**
     * Returns the operation object.
     *
     * @return Returns the operation object.
     */
    IOperation getOperation();

    /**
     * Sets the operation object.
     *
     * @param operation The IOperation to set.
     */
    void setOperation(IOperation operation);

    /**
     * Given the object id, looks up the <code>DfOperationObject</code> for
     * that object id.
     *
     * @param objectId The object id for which a DfOperationObject is required.
     * @return <code>DfOperationObject</code>; null if no DfOperationObject
     *         has been created yet.
     * @throws DfException Indicates error during implementation.
     */
    DfOperationObject getOperationObjectById(IDfId objectId) throws DfException;

    /**
     * This method takes an IDfFile object as an input, looks up this file in
     * the hashtable and returns the corresponding DfOperationObject.
     *
     * @param file Input file object.
     * @return DfOperationObject that corresponds to this file.
     * @throws DfException Indicates error during implementation.
     */
    DfOperationObject getOperationObjectByFile(IDfFile file) throws DfException;

    /**
     * Adds the given <code>DfOperationObject</code> into the table
     * identified by objectid.
     *
     * @param operationObject <code>DfOperationObject</code> to be added.
     * @throws DfException Indicates error during implementation.
     */
    void addOperationObject(DfOperationObject operationObject) throws DfException;

    /**
     * Given the relationship object, followed by a DfOperationObject instance,
     * it will create a DfOperationNode.
     * <p>
     * This method checks the FileMap.xml for registered docbase type and:
     * <ol>
     * <li>
     * if there is an OperationNode registered for the passed in docbase type, an
     * instance of that OperationNode is returned.</li>
     * <li>
     * if there is an OperationStep registered for this docbase type in the
     * importdefinitions.xml, an instance of the common ImportNode will be
     * returned.</li>
     * <li>
     * If there is no config at all for the passed in docbase type, an instance
     * of the DfOperationNode will be returned.</li>
     * </ol>
     * <p>
     *
     * @param parent the parent node of the node being created.
     * @param relationship IDfNodeRelationship object.
     * @param obj DfOperationObject object corresponding to the node.
     * @return Newly created node (may be import or export node).
     * @throws DfException Indicates error during implementation.
     */
    IDfOperationNode createOperationNode(IDfOperationNode parent, IDfNodeRelationship relationship, DfOperationObject obj) throws DfException;

    /**
     * Creates a new IOperationNode object.
     *
     * @param parent     The parent of the node being created
     * @param relationship The relationship of the parent node to the node being
     *                     created.
     * @param obj        The instance of DfOperationObject associated with this node.
     * @return IOperationNode object.
     * @throws DfException Indicates error during implementation.
     */
    IOperationNode newOperationNode(IDfOperationNode parent, IDfNodeRelationship relationship, DfOperationObject obj)
            throws DfException;

    /**
     * Creates a new DfOperationObject object from a given sysObject in
     * the repository.
     *
     * @param sysObject The sysObject for which the DfOperationObject is
     *                  being created.
     * @return DfOperationObject object
     * @throws DfException Indicates error during implementation.
     */
    DfOperationObject newOperationObject(IDfSysObject sysObject) throws DfException;

    /**
     * Creates a new NodeRelationship object. This method takes a child
     * node as input to create a parent-child relationship for it.
     *
     * @param child The child node instance.
     * @return The <code>INodeRelationship</code> object.
     * @throws DfException Indicates error during implementation.
     */
    INodeRelationship newNodeRelationship(INodeInternal child) throws DfException;

    /**
     * Returns a hashtable of all the node relationships recorded for an
     * operation.
     *
     * @return Returns the hashtable of node relationships.
     * @throws DfException Indicates error during implementation.
     */
    Hashtable getNodeRelationships() throws DfException;

    /**
     * This method takes a given object id as input and
     * returns the relationship object for that node.
     *
     * @param parentId object id
     * @return The relationship for all the children of the given node.
     * @throws DfException Indicates error during implementation.
     */
    INodeRelationship getNodeRelationship(IDfId parentId) throws DfException;

    /**
     * Adds a <code>NodeRelationship</code> object to the hashtable.
     *
     * @param relationship <code>NodeRelationship</code> object.
     * @throws DfException Indicates error during implementation.
     */
    void addNodeRelationship(INodeRelationship relationship) throws DfException;


    /**
     * Returns hashtable of DfOperationObject objects.
     *
     * @return Returns hashtable of DfOperationObject objects.
     * @throws DfException Indicates error during implementation.
     */
    Hashtable<String, DfOperationObject> getOperationObjects() throws DfException;

    /**
     * Creates an operation node based on the packager XML file.
     * @param xmlUrl the packager XML URL
     * @return the operation node
     * @throws DfException Indicates error during implementation.
     */
    IDfOperationNode newNode(URL xmlUrl) throws DfException;

    /**
     * Creates an operation node based on the packager XML document.
     * @param xmlDocument the packager XML document
     * @return the operation node
     * @throws DfException Indicates error during implementation.
     */
    IDfOperationNode newNode(Document xmlDocument) throws DfException;

    /**
     * Creates an operation node based on the packager XML Reader.
     * @param xmlReader the packager XML reader
     * @return the operation node
     * @throws DfException Indicates error during implementation.
     */
    IDfOperationNode newNode(Reader xmlReader) throws DfException;
}
