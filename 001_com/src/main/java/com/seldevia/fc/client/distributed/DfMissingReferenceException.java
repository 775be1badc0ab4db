/*
 * Exception for a missing reference object. Each of four factories fixes a message id for a
 * mirror, master, source or reference id. Each passes the id string and source docbase name as
 * message arguments and keeps the IDfId in m_id. The factories return the DfException type, so
 * code that needs this class must cast.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfMissingReferenceException extends DfReferenceLinkException {
    private final IDfId m_id;

    protected DfMissingReferenceException(String messageId, IDfId id, String sourceDocbaseName) {
        // id.getId() runs before the field is set, so a null id throws NullPointerException
        // instead of producing this exception.
        super(messageId, new String[]{id.getId(), sourceDocbaseName});
        m_id = id;
    }

    public static DfException newMissingMirrorDmReference(IDfId mirrorId, String sourceDocbaseName) {
        return new DfMissingReferenceException(
                "DM_DIST_MISSING_MIRROR_REFERENCE", mirrorId, sourceDocbaseName);
    }

    public static DfException newMissingMasterDmReference(IDfId masterId, String sourceDocbaseName) {
        return new DfMissingReferenceException(
                "DM_DIST_MISSING_MASTER_REFERENCE", masterId, sourceDocbaseName);
    }

    public static DfException newMissingSourceDmReference(IDfId sourceId, String sourceDocbaseName) {
        return new DfMissingReferenceException(
                "DM_DIST_MISSING_SOURCE_REFERENCE", sourceId, sourceDocbaseName);
    }

    public static DfException newMissingReferenceDmReference(IDfId referenceId, String sourceDocbaseName) {
        return new DfMissingReferenceException(
                "DM_DIST_MISSING_REFERENCE_REFERENCE", referenceId, sourceDocbaseName);
    }
}
