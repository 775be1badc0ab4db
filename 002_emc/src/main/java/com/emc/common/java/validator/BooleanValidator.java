/*
 * Accepts blank or null input, or, ignoring case, true, false, t, f, 0 or 1; anything else records
 * an INVALID_BOOLEAN message and returns false.
 */
package com.emc.common.java.validator;

import java.util.Locale;

public class BooleanValidator extends AbstractTypeValidator {
    private final String INVALID_BOOLEAN = "INVALID_BOOLEAN";

    private final String TRUE = "true";
    private final String FALSE = "false";
    private final String T = "t";
    private final String F = "f";
    private final String ZERO = "0";
    private final String ONE = "1";

    public boolean validate(String input, Locale locale) {
        clearErrorMessage();

        if (isInputEmpty(input)) {
            return true;
        }

        boolean isValidInput = TRUE.equalsIgnoreCase(input) || FALSE.equalsIgnoreCase(input)
                || T.equalsIgnoreCase(input) || F.equalsIgnoreCase(input) || ZERO.equalsIgnoreCase(input)
                || ONE.equalsIgnoreCase(input);

        if (!isValidInput) {
            // Example: 'yes' fails and sets the message from key BooleanValidator_INVALID_BOOLEAN.
            return addErrorMessage(input, INVALID_BOOLEAN, locale);
        }

        return true;
    }

    @Override
    public String getName() {
        return BooleanValidator.class.getSimpleName();
    }
}
