/*
 * A DfException subtype with no logic of its own. Each of its six constructors passes its message,
 * argument array and cause, where given, to the DfException constructor of the same shape, and the
 * no-argument one relies on the implicit super().
 */
package com.seldevia.fc.client.transaction;

import com.seldevia.fc.common.DfException;

public class DfHeuristicMixedException
        extends DfException {
    public DfHeuristicMixedException() {
    }

    public DfHeuristicMixedException(Throwable cause) {
        super(cause);
    }

    public DfHeuristicMixedException(String message) {
        super(message);
    }

    public DfHeuristicMixedException(String message, Throwable cause) {
        super(message, cause);
    }

    public DfHeuristicMixedException(String message, Object[] args) {
        super(message, args);
    }

    public DfHeuristicMixedException(String message, Object[] args, Throwable cause) {
        super(message, args, cause);
    }
}
