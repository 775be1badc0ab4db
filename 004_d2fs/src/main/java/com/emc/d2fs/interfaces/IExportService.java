package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.export_folder_entry.ExportFolderEntry;

import java.util.List;

public interface IExportService extends ID2fsService {


	/**
	 * Export URLs are built from this base, so it is set first.
	 */
	void setBaseUrl(String baseUrl);

	/**
	 * Get export URL
	 * 
	 * @param context
	 *            session context
	 * @param objectId
	 *            id of selected folder
	 * @param repository
	 *            repository
	 * @param topicType
	 *            topic type
	 * @param fileName
	 *            fileName
	 * @return the list of exports URLs
	 * @throws Exception
	 *             application exceptions
	 */
	String getExportUrl(Context context, String objectId, String repository, String topicType, String fileName) throws Exception;

	/**
	 * Get export folders URL
	 * 
	 * @param context
	 *            session context
	 * @param folderId
	 *            id of selected folder
	 * @param recursive
	 *            recursive option
	 * @param safePathLength
	 *            safe path length
	 * @return the list of exports URLs
	 * @throws Exception
	 *             application exceptions
	 */
	List<ExportFolderEntry> getExportFolderUrls(Context context, String folderId, boolean recursive, int safePathLength)
			throws Exception;

	/**
	 * Get export tickets URLs
	 * 
	 * @param context
	 *            session context
	 * @param tickets
	 *            all download tickets
	 * @return the list of exports URLs
	 * @throws Exception
	 *             application exceptions
	 */
	List<ExportFolderEntry> getExportTicketUrls(Context context, List<String> tickets) throws Exception;

}
