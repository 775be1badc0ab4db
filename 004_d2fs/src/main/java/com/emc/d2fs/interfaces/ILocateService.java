package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Does not extend ID2fsService, unlike most services in this package.
 */
public interface ILocateService {

	/**
	 * Implements the locate service.
	 * 
	 * @param context
	 *            session context, support the processing of request
	 * @param objectId
	 *            the objectId identifying the document
	 * @return object Id list
	 * @throws Exception
	 *             application exceptions
	 */
	List<String> locate(Context context, String objectId) throws Exception;

	/**
	 * Implements the locate service by Id.
	 * 
	 * @param context
	 *            session context, support the processing of request
	 * @param objectId
	 *            the objectId identifying the document
	 * @return full path of the object Id
	 * @throws Exception
	 *             application exceptions
	 */
	List<String> locateById(Context context, String objectId) throws Exception;

	/**
	 * Implements the locate files service by objectId.
	 * 
	 * @param context
	 *            session context, support the processing of request
	 * @param folderId
	 *            arguments, source of call, specifically the widgetId, the objectId identifying the document
	 * @param recursive
	 *            recursive flag
	 * @param includeHidden
	 *            hidden objects flag
	 * @return object Id list
	 * @throws Exception
	 *             application exceptions
	 */
	List<String> locateById(Context context, String folderId, boolean recursive, boolean includeHidden) throws Exception;

	/**
	 * Implements the locate files service for a folderId. Returns the full path of folders.
	 * 
	 * @param context
	 *            session context, support the processing of request
	 * @param folderId
	 *            arguments, source of call, specifically the widgetId, the objectId identifying the document
	 * @param args
	 *            arguments
	 * @return object Id list
	 * @throws Exception
	 *             application exceptions
	 */
	String locateForBreadCrumb(Context context, String folderId, List<Attribute> args) throws Exception;

	/**
	 * Implements the locate service.
	 * 
	 * @param context
	 *            session context, support the processing of request
	 * @param folderName
	 *            folder name
	 * @return object Id list
	 * @throws Exception
	 *             application exceptions
	 */
	List<String> locateByName(Context context, String folderName) throws Exception;

	/**
	 * Takes the value named folderId and returns the matching ids.
	 */
	List<String> locateByDql(Context context, String folderId) throws Exception;

	/**
	 * The arguments list is passed through with the path.
	 */
	List<String> locateByPath(Context context, String folderPath, List<Attribute> arguments) throws Exception;

	/**
	 * Implements the locate files service by objectId.
	 * 
	 * @param context
	 *            session context, support the processing of request
	 * @param folderPath
	 *            folder path
	 * @param fileName
	 *            file name
	 * @param srcArguments
	 *            arguments
	 * @return object Id list
	 * @throws Exception
	 *             application exceptions
	 */
	List<String> locateByType(Context context, String folderPath, String fileName, List<Attribute> srcArguments)
			throws Exception;

    /**
     * Get the paths of the object, with the partial paths when includePartialPaths.
     */
    List<String> locateById(Context context, String id, boolean includePartialPaths) throws Exception;

    /**
     * Get the paths of the object, with the partial paths when includePartialPaths; allowSimplify
     * and doChangePref tell whether the paths may be simplified and the preferences changed.
     */
    List<String> locateById(Context context, String id, boolean includePartialPaths, boolean allowSimplify,
            boolean doChangePref) throws Exception;

}
