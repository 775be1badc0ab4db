/*
 * Another DfException subtype that adds no fields or behavior, so catch blocks can tell this
 * outcome apart by type. Its constructors pass their arguments unchanged to the DfException
 * constructor of the same shape.
 */
package com.seldevia.fc.client.transaction;

import com.seldevia.fc.common.DfException;

public class DfHeuristicRollbackException
        extends DfException {
    public DfHeuristicRollbackException() {
    }

    public DfHeuristicRollbackException(Throwable cause) {
        super(cause);
    }

    public DfHeuristicRollbackException(String message) {
        super(message);
    }

    public DfHeuristicRollbackException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The Object array goes to DfException along with the message, and DfException decides how the
     * two are combined.
     */
    public DfHeuristicRollbackException(String message, Object[] args) {
        super(message, args);
    }

    public DfHeuristicRollbackException(String message, Object[] args, Throwable cause) {
        super(message, args, cause);
    }
}
