package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Service contract for the workflow package preview. getWorkflowPreview returns a URL, not the
 * preview content itself, so the caller must fetch the preview from that URL separately.
 */
public interface IWorkflowPreviewService extends ID2fsService {

    /**
     * Returns the URL to use for getting package preview
     *
     * @param currentSession - Current session to get workflow preview url for
     * @param packageId      - Package Id
     * @return Returns Preview Url or Exception
     */
    String getWorkflowPreview(Context currentSession, String packageId) throws Exception;

}
