/*
 * A prompt for the user to enter a value. It only reports the PROMPT type, so D2MessageException
 * names its XML node prompt.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.d2fs.exceptions.D2fsException;

/**
 * Asks the user to enter a value.
 */
public class D2PromptException extends D2MessageException {

    private static final long serialVersionUID = 1L;

    public D2PromptException(String title, String message) {
        // With null arguments, the message is used as given, without MessageFormat.
        super(title, message, null, null);
    }

    public D2PromptException(String title, String message, Object[] arguments) {
        super(title, message, arguments, null);
    }

    @Override
    public D2fsException.TYPE getType() {
        return D2fsException.TYPE.PROMPT;
    }
}
