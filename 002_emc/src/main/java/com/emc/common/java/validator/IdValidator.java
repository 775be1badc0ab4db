/*
 * Accepts blank input or an id of exactly 16 lowercase hex digits; anything else records
 * INVALID_ID.
 */
package com.emc.common.java.validator;

import java.util.Locale;

public class IdValidator extends AbstractTypeValidator {
    /**
     * Uppercase hex fails: '0900000180001ABC' is rejected while '0900000180001abc' passes.
     */
    private final String ID_REGEX = "^[0-9a-f]{16}$";
    private final String INVALID_ID = "INVALID_ID";

    public boolean validate(String input, Locale locale) {
        clearErrorMessage();

        if (isInputEmpty(input))
            return true;

        boolean isValidInput = input.matches(ID_REGEX);

        if (!isValidInput)
            return addErrorMessage(input, INVALID_ID, locale);

        return true;
    }

    @Override
    public String getName() {
        return IdValidator.class.getSimpleName();
    }
}
