package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Archived versions of a document: creating, listing and testing them.
 */
public interface IArchiveService extends ID2fsService {

    /**
     * Creates an archived version of the document and returns its id.
     */
    String createVersion(Context context, String id, String type, String name, String logEntry, String checkinVersion, boolean isAuto) throws Exception;

    /**
     * Lists the archived versions of the document.
     */
    List<ArchiveInfo> listArchives(Context context, String id, String type, String name) throws Exception;

    /**
     * Tells whether an archived version of that type and name exists.
     */
    boolean testExists(Context context, String id, String type, String name) throws Exception;

}
