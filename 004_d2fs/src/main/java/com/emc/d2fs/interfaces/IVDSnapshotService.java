package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Snapshots of virtual documents.
 */
public interface IVDSnapshotService extends ID2fsService {

    /**
     * Builds a snapshot of the virtual document.
     */
    boolean createVDSnapshot(Context req_context, String id, String title) throws Exception;

    /**
     * Build a Virtual Document snapshot from an abstract object and set the binding version.
     */
    String createVDSnapshotWithBindingVersion(Context req_context, String id, String title, String binding) throws Exception;

}
