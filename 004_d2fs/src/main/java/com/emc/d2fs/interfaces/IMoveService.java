package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IMoveService extends ID2fsService {

    /**
     * Move the object to the target position.
     *
     * @param context contains user session and current objectId
     * @param srcObjectId source objectId
     * @param targetFolderId target objectId
     * @param repository name
     * @return true if the action is OK
     * @throws Exception application exceptions
     */
    boolean move(Context context, String srcObjectId, String targetFolderId, String repository) throws Exception;

    /**
     * Copy the object to the target position.
     *
     * @param context contains user session and current objectId
     * @param srcObjectId source objectId
     * @param targetFolderId target objectId
     * @return the copy result
     * @throws Exception application exceptions
     */
    String copy(Context context, String srcObjectId, String targetFolderId) throws Exception;

    /**
     * Link the object to the target position.
     *
     * @param context contains user session and current objectId
     * @param srcObjectId source objectId
     * @param targetFolderId target objectId
     * @return true if the action is OK
     * @throws Exception application exceptions
     */
    boolean link(Context context, String srcObjectId, String targetFolderId) throws Exception;

    /**
     * Paste from BA content clipboard/Root navigator.
     *
     * @param clipBoardcontext contains user session and current objectId
     * @param clipBoardIds Ids to be copied
     * @param repository repository name
     * @param pasteContext contains user session and current objectId
     * @param targetFolderId target objectId
     * @param pasteInScript paste script object if used
     * @param workflowLocatorId association with workflow
     * @return the paste result
     * @throws Exception application exceptions
     */
    List<Attribute> paste(Context clipBoardcontext, String clipBoardIds, String repository,
                          Context pasteContext, String targetFolderId, String pasteInScript,
                          List<Attribute> workflowLocatorId) throws Exception;

    /**
     * Paste from BA content clipboard/Root navigator.
     *
     * @param clipBoardcontext contains user session and current objectId
     * @param pasteContext contains user session and current objectId
     * @param folderStructure folder structure
     * @param clipboardIds Ids to be copied
     * @param pasteInScript paste script object if used
     * @param workflowLocatorId association with workflow
     * @return the paste result
     * @throws Exception application exceptions
     */
    List<Attribute> pasteFolderStructure(Context clipBoardcontext, Context pasteContext, String folderStructure, String clipboardIds,
                          String pasteInScript, List<Attribute> workflowLocatorId) throws Exception;
}
