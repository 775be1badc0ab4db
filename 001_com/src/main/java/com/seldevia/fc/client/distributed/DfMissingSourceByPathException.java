/*
 * Exception for a source not found by path in a named docbase. It extends DfException directly,
 * not DfReferenceLinkException, so handlers of that type do not catch it.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.common.DfException;

public class DfMissingSourceByPathException extends DfException {
    private final String m_path;
    private final String m_docbaseName;

    protected DfMissingSourceByPathException(String messageId, String path, String docbaseName) {
        // Path and docbase name become the message arguments, in that order.
        super(messageId, new String[]{path, docbaseName});
        m_path = path;
        m_docbaseName = docbaseName;
    }

    public static DfException newMissingSourceByPathException(String path, String docbaseName) {
        return new DfMissingSourceByPathException(
                "DM_DIST_MISSING_SOURCE_BY_PATH", path, docbaseName);
    }
}
