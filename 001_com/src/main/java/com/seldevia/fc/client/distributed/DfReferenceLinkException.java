/*
 * Base exception for reference-link failures; the missing reference, replica and source-by-id
 * exceptions extend it. Protected constructors limit direct creation to subclasses and this
 * package. Static factories pick a message id and turn ids into strings with getId, so a null id
 * throws NullPointerException.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfReferenceLinkException extends DfException {
    /**
     * Delegates with a null cause.
     */
    protected DfReferenceLinkException(String messageId, String args[]) {
        this(messageId, args, null);
    }

    protected DfReferenceLinkException(String messageId, String args[], Throwable throwable) {
        super(messageId, args, throwable);
    }

    /**
     * The arguments are the id and DfReference.MAX_DEREFERENCES as a decimal string, so the
     * message can show the dereference limit.
     */
    public static DfReferenceLinkException newReferenceChainTooLongException(IDfId id) {
        return new DfReferenceLinkException(
                "DM_DIST_REFERECE_CHAIN_TOO_LONG", new String[]{id.getId(), new Integer(DfReference.MAX_DEREFERENCES).toString()});
    }

    /**
     * Takes a type name, not an id, so this factory calls no getId.
     */
    public static DfReferenceLinkException newSourceTypeUnavailableException(String sourceTypeName) {
        return new DfReferenceLinkException(
                "DM_DIST_SOURCE_TYPE_UNAVAILABLE", new String[]{sourceTypeName});
    }

    public static DfReferenceLinkException newReferenceSourceNotSysobjectException(IDfId sourceId, String sourceDocbaseName) {
        return new DfReferenceLinkException(
                "DM_DIST_REFERECE_SOURCE_NOT_SYSOBJECT", new String[]{sourceId.getId(), sourceDocbaseName});
    }

    public static DfReferenceLinkException newRefreshWithDirtyMirror(IDfId mirrorId) {
        return new DfReferenceLinkException(
                "DM_DIST_REFERECE_REFRESH_WITH_DIRTY_MIRROR", new String[]{mirrorId.getId()});
    }

    /**
     * Unlike the other factories, this one declares DfException, so callers must handle or declare
     * it; the given throwable becomes the cause.
     */
    public static DfReferenceLinkException newRefreshFailedException(IDfId mirrorId, Throwable throwable)
            throws DfException {
        return new DfReferenceLinkException(
                "DM_DIST_REFRESH_FAILED", new String[]{mirrorId.getId()}, throwable);
    }

    /**
     * Takes no id and passes an empty argument array with a null cause.
     */
    public static DfReferenceLinkException newSaveAsNewNotImplementedException() {
        return new DfReferenceLinkException(
                "DM_FOREIGN_E_NOT_IMPLEMENTED", new String[0], null);
    }
}
