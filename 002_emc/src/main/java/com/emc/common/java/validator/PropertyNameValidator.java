/*
 * Checks that a property name uses only ASCII letters, digits, dot, underscore and hyphen, and
 * records INVALID_PROP_NAME on failure. Null or blank input passes.
 */
package com.emc.common.java.validator;

import java.util.Locale;

public class PropertyNameValidator extends AbstractTypeValidator {
	private final String PROPERTY_NAME_REGEX = "^[a-zA-Z0-9._-]*$";
	private final String INVALID_PROP_NAME = "INVALID_PROP_NAME";

	/**
	 * Tests input string containing only [a-zA-Z0-9._-]* characters
	 */
	public boolean validate(String input, Locale locale) {
		clearErrorMessage();

		// Empty strings are allowed
		if ((input == null) || input.trim().equals("")) {
			return true;
		}

		boolean inputMatchesRegex = input.matches(PROPERTY_NAME_REGEX);
		if (!inputMatchesRegex) {
			return addErrorMessage(input, INVALID_PROP_NAME, locale);
		}
		return true;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

}
