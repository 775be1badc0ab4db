package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.List;
import java.util.Map;

/**
 * Service contract for editing virtual document structure. All positions are 0-based. Some methods
 * take the position as an int, namely addVDChild, removeVDChild and replaceVDChild. Others take it
 * as a String that must hold an integer, namely moveVDChild, setVDChildBindingVersions and
 * insertInheritedComponent. Callers of the String variants must pass a parseable value. In
 * replaceVDChild, passing a version number instead of an object id makes the component dynamic
 * rather than static. In insertInheritedComponent, objectId and position are optional; without
 * them the object is only created and is not added to a virtual document.
 */
public interface IVDContentService extends ID2fsService {
    /**
     * Returns the content of a virtual document.

     * @param context      User context
     * @param objectId     The id of the virtual document.
     * @param attributes    Attributes List
     * @return The virtual document node content.
     * @throws Exception
     */
    Node getVDContent(Context context, String objectId, List<Attribute> attributes) throws Exception;
    
    /**
     * Inserts a component in the virtual document at a specific position.
     *
     * @param context      User context
     * @param objectId       Virtual document ID.
     * @param position       Position at which the component will be added. The position is 0-based: it starts with 0 representing the position 0, must be a valid integer.
     * @param componentId    ID of the component to insert.
     * @param attributes     Attributes List
     * @return True for success, false otherwise.
     * @throws Exception
     */
    boolean addVDChild(Context context, String objectId, int position, String componentId, List<Attribute> attributes) throws Exception;
    
    /**
     * Move a component inside a virtual document container, in the same or a different folder.
     *
     * @param context        User context
     * @param objectId       ID of the source container where the component is found.
     * @param destinationId  ID of the target container where the component will be moved.
     * @param sourcePosition Position of the component in the source container. It's 0-based and must be an integer.
     * @param targetPosition Position of the new location of the component (0-based, integer).
     * @param componentId    Component ID.
     * @param attributes     Attributes List
     * @return True for successful move, false otherwise.
     * @throws Exception
     */
    boolean moveVDChild(Context context, String objectId, String destinationId, String sourcePosition, String targetPosition, String componentId, List<Attribute> attributes) throws Exception;
    
    /**
     * Removes a component from a virtual document.
     *
     * @param context      User context
     * @param objectId     Virtual document ID.
     * @param position       Position of the component to be removed from the virtual document. The position is 0-based: it starts with 0, must be a valid integer.
     * @param attributes     Attributes List
     * @return True for success, false otherwise.
     * @throws Exception
     */
    boolean removeVDChild(Context context, String objectId, int position, List<Attribute> attributes) throws Exception;
    
    /**
     * Sets the binding version of a component inside the virtual document container.
     *
     * @param context      User context
     * @param objectId    ID of the container where the component is found.
     * @param position       Position in the container to refer to. It's 0-based.
     * @param versionAttributes Version binding to set for the specified component in the container: currentVersion or rootVersion.
     * @param attributes     Attributes List
     * @return True for success, false otherwise.
     * @throws Exception
     */
    boolean setVDChildBindingVersions(Context context, String objectId, String position, String versionAttributes, List<Attribute> attributes) throws Exception;
    
    /**
     * Inserts a component or a virtual document in the repository, and optionally in the virtual document at a specific position.

     * @param context      User context
     * @param objectId      Optional ID of a virtual document to add the component to. If not specified, the document is not added to a VD.
     * @param position       Optional position at which the component was inserted. The position is 0-based.
     * @param name       Component name.
     * @param isVD           Whether the thing being inserted is a virtual document.
     * @param attributes       A list of attributes for the read-only objects.
     * @return The ID of the inserted object.
     * @throws Exception
     */
    String insertInheritedComponent(Context context, String objectId, String position, String name, boolean isVD, List<Attribute> attributes) throws Exception;
    
    /**
     * Replaces the component in the virtual document container.
     *
     * @param context      User context
     * @param objectId   Container ID of the component to replace.
     * @param position       Position in the container at which the component will be replaced. It's 0-based and must be an integer.
     * @param componentId    ID of the new component. Can either be a regular object ID, in which case the component stays static, or a version number, in which case the created component is dynamic.
     * @param attributes     Attributes List
     * @return True for success, false otherwise.
     * @throws Exception
     */
    boolean replaceVDChild(Context context, String objectId, int position, String componentId, List<Attribute> attributes) throws Exception;
    
    /**
     * Get HTML of dialog for relation type.
     *
     * @param context Context from session
     * @param object    Object ID.
     * @param relStraight       Lookup option.
     * @param uiConfig       ID of the relation type to add.
     * @param rootObjects    Attributes List
     * @return HTML generated for the dialog box.
     * @throws Exception
     */
    String getDialogForOperation(Context context, String object, String relStraight, String uiConfig, List<Attribute> rootObjects) throws Exception;
    
    /**
     * Get the snapshots of a virtual document, under a node.
     */
    Node getVDSnapshotsByParent(Context context, String id, List<Attribute> options) throws Exception;

    /**
     * Get the binding versions that a child of a virtual document may be bound to.
     */
    List<String> getVDChildBindingVersions(Context context, String iChronicleId, Map<String, List<String>> paramMap)
            throws Exception;

    /**
     * Replaces a component of the virtual document with another document, bound to the version,
     * and returns the id of the new relation.
     */
    String replaceVDComponent(Context context, String rootId, String relationId, String newDocCronId, String index,
            String bindingVersion) throws Exception;

    /**
     * Inserts into the virtual document the component that its template makes it inherit.
     */
    void insertInheritedVDComponent(Context context, String rootId, String vdTemplateName, String inheritedComponentId,
            boolean overrideExistingComponent, List<Attribute> parameters) throws Exception;

}
