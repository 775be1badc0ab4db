/*
 * Accepts blank input or an optionally signed decimal of digits with at most one dot; other text
 * records INVALID_DOUBLE.
 */
package com.emc.common.java.validator;

import java.util.Locale;

public class DoubleValidator extends AbstractTypeValidator {
    /**
     * Every part is optional, so '-', '.' and '1.' match, while exponents such as '1e5' do not.
     */
    private final String NUMBER_REGEX = "^(\\+|-)?([0-9]*(\\.?[0-9]*))$";

    private final String INVALID_DOUBLE = "INVALID_DOUBLE";

    public boolean validate(String input, Locale locale) {
        clearErrorMessage();

        if (isInputEmpty(input))
            return true;

        boolean isValidInput = input.matches(NUMBER_REGEX);

        if (!isValidInput)
            return addErrorMessage(input, INVALID_DOUBLE, locale);

        return true;
    }

    @Override
    public String getName() {
        return DoubleValidator.class.getSimpleName();
    }
}
