/*
 * Static checks that walk a throwable's getCause chain and return true if any link is an instance
 * of the docbase-unreachable exception type or of the content-temporarily-unavailable exception
 * type.
 */
package com.seldevia.fc.internal.util;

import com.seldevia.fc.client.DfDocbaseUnreachableException;
import com.seldevia.fc.client.content.DfContentTemporarilyUnavailableException;

public class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * A null argument throws NullPointerException instead of returning false; the recursion ends
     * at the first match or at a null cause.
     */
    public static boolean isDocbaseUnavailableException(Throwable exception) {
        if (exception instanceof DfDocbaseUnreachableException) {
            return true;
        } else {
            if (exception.getCause() != null)
                return isDocbaseUnavailableException(exception.getCause());
            else
                return false;
        }
    }

    public static boolean isContentTemporarilyUnavailableException(Throwable t) {
        if (t instanceof DfContentTemporarilyUnavailableException) {
            return true;
        } else {
            if (t.getCause() != null)
                return isContentTemporarilyUnavailableException(t.getCause());
            else
                return false;
        }
    }
}
