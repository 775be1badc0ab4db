/*
 * An information message for the user. It adds no fields to D2MessageException and only reports
 * the INFO type, from which the lower-cased XML node name info is derived.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.d2fs.exceptions.D2fsException;

/**
 * An information for the user.
 */
public class D2InfoException extends D2MessageException {

    private static final long serialVersionUID = 1L;

    public D2InfoException(String title, String message) {
        super(title, message, null, null);
    }

    public D2InfoException(String title, String message, Object[] arguments) {
        super(title, message, arguments, null);
    }

    @Override
    public D2fsException.TYPE getType() {
        return D2fsException.TYPE.INFO;
    }
}
