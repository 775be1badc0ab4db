/*
 * A DfException subtype set apart only by its type. Its six constructors mirror those of
 * DfException and forward the message, args and cause unchanged, while the empty constructor calls
 * the superclass default implicitly.
 */
package com.seldevia.fc.client.transaction;

import com.seldevia.fc.common.DfException;

public class DfRollbackException
        extends DfException {
    public DfRollbackException() {
    }

    public DfRollbackException(Throwable cause) {
        super(cause);
    }

    public DfRollbackException(String message) {
        super(message);
    }

    public DfRollbackException(String message, Throwable cause) {
        super(message, cause);
    }

    public DfRollbackException(String message, Object[] args) {
        super(message, args);
    }

    public DfRollbackException(String message, Object[] args, Throwable cause) {
        super(message, args, cause);
    }
}
