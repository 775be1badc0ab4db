package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.relation.RelationTypeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Service contract for repository relations between a parent object and a child object. Relations
 * are identified by their own relation id, separate from the ids of the parent and child objects.
 */
public interface IRelationService extends ID2fsService {
    /**
     * Create a relation between two repository objects .
     *
     * @param context          User context
     * @param parentId         ID of the parent object.
     * @param childId          ID of the child object.
     * @param relationTypeName Name of the relation type. The relation type must be defined in the repository.
     * @param description      Description.
     * @param securityTypeName Name of the permission set applied to parent and child. Can be left empty.
     * @return The ID of the created relation.
     * @throws Exception
     */
    String createRelation(Context context, String parentId, String childId, String relationTypeName, String description,
                          String securityTypeName) throws Exception;

    /**
     * Delete a relation between two objects in the repository.
     *
     * @param context    User context
     * @param relationId ID of the relation to be deleted.
     * @return True if the relation is deleted, otherwise False.
     * @throws Exception
     */
    boolean destroyRelation(Context context, String relationId) throws Exception;

    /**
     * Look up child object of the relation.
     *
     * @param context    User context
     * @param relationId Id of the relation.
     * @return The child object ID.
     * @throws D2fsException
     */

    String childId(Context context, String relationId) throws D2fsException;

    /**
     * Look up child objects of the relation.
     *
     * @param context    User context
     * @param relationId ID of the relation.
     * @return The child object IDs.
     * @throws D2fsException
     */

    List<String> childrenId(Context context, String relationId) throws D2fsException;

    /**
     * Look up parent object of the relation.
     *
     * @param context    User context
     * @param relationId Id of the relation.
     * @return The parent object ID.
     * @throws D2fsException
     */

    String parentId(Context context, String relationId) throws D2fsException;


    /**
     * Get child relations.
     *
     * @param context  User context.
     * @param parentId ID of the parent object for which the method returns the child relations.
     * @return List of IDs of child relation.
     * @throws D2fsException
     */

    List<String> childRelations(Context context, String parentId) throws D2fsException;

    /**
     * Get parent relations.
     *
     * @param context User context.
     * @param childId ID of the child object for which the method returns parent relations.
     * @return List of IDs of parent relation.
     * @throws D2fsException
     */

    List<String> parentRelations(Context context, String childId) throws D2fsException;


    /**
     * Get list of relation types labels and values.
     *
     * @param context Context from session.
     * @return Array of relation types.
     * @throws Exception
     */
    default List<RelationTypeConfig> getRelationTypesConfig(Context context) throws Exception {
        // The default returns a new, mutable, empty list rather than null. Implementations without
        // relation type configuration therefore yield no entries, and callers can iterate the
        // result without a null check.
        return new ArrayList<>();
    }


}
