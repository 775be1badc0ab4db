package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Archived versions of a document: creating, listing and testing them.
 */
public interface IArchiveService extends ID2fsService {

    String createVersion(Context context, String id, String type, String name, String logEntry, String checkinVersion, boolean isAuto) throws Exception;

    List<ArchiveInfo> listArchives(Context context, String id, String type, String name) throws Exception;

    boolean testExists(Context context, String id, String type, String name) throws Exception;

}
