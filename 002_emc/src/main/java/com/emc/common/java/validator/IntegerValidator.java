/*
 * Checks that input is an optional minus sign followed by one or more decimal digits, so "-42"
 * passes while "4.2", "+5" or "1e3" fail; empty input passes. There is no range check, so a digit
 * string too long for an int still passes.
 */
package com.emc.common.java.validator;

import java.util.Locale;

/**
 *
 * IntegerValidator used to validate integer input and if invalid maintains an error message
 *
 */
public class IntegerValidator extends AbstractTypeValidator {

	private final String INVALID_INTEGER = "INVALID_INTEGER";
	private final String NUMBER_REGEX = "^-?\\d+$";

	public boolean validate(String input, Locale locale) {
		clearErrorMessage();
		if (isInputEmpty(input)) {
			return true;
		}
		boolean isValidInput = input.matches(NUMBER_REGEX);
		if (!isValidInput) {
			// The error message is recorded under the INVALID_INTEGER key for the locale, and
			// whatever addErrorMessage returns becomes the result.
			return addErrorMessage(input, INVALID_INTEGER, locale);
		}
		return true;
	}

	@Override
	public String getName() {
		return IntegerValidator.class.getSimpleName();
	}

}
