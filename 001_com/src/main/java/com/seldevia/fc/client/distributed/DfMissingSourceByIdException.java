/*
 * Exception for a source not found by id, optionally with a version label. Both factories build
 * the same message arguments, the id string and the docbase name. Only the message id and the
 * stored label differ between them.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.common.IDfId;

public class DfMissingSourceByIdException extends DfReferenceLinkException {
    private final IDfId m_id;
    private final String m_docbaseName;
    private final String m_versionLabel;

    protected DfMissingSourceByIdException(String messageId, IDfId id, String docbaseName, String versionLabel) {
        // The version label is not a message argument; it is kept only in m_versionLabel.
        super(messageId, new String[]{id.getId(), docbaseName});
        m_id = id;
        m_docbaseName = docbaseName;
        m_versionLabel = versionLabel;
    }

    public static DfMissingSourceByIdException newMissingSourceByIdException(IDfId relativeId, String docbaseName) {
        // Passes a null label, so m_versionLabel is null for the id-only case.
        return new DfMissingSourceByIdException(
                "DM_DIST_MISSING_SOURCE_BY_ID", relativeId, docbaseName, null);
    }

    public static DfMissingSourceByIdException newMissingSourceByIdAndVersionException(IDfId relativeId,
                                                                                      String docbaseName,
                                                                                      String versionLabel) {
        // The label reaches the field only; the message gets the same two arguments as the id-only
        // factory.
        return new DfMissingSourceByIdException(
                "DM_DIST_MISSING_SOURCE_BY_ID_AND_VERSION", relativeId, docbaseName, versionLabel);
    }
}
