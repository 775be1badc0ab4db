package com.emc.common.java.validator;

import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 *
 * InputValidator used to hold all the different input type validators are hold together. It returns the result of the
 * properly validator based on the given data type.
 *
 */
public class InputValidator {

	// data types-constants from IDfType
	public static final int PROPERTY_NAME = 7;

	private BooleanValidator boolValidator = new BooleanValidator();

	private IdValidator idValidator = new IdValidator();

	private IntegerValidator intValidator = new IntegerValidator();

	private DateValidator dateValidator = new DateValidator();

	private DoubleValidator doubleValidator = new DoubleValidator();

	private PropertyNameValidator propNameValidator = new PropertyNameValidator();

	// store the output message in case of validation failed
	private String errorMessage = "";

	/**
	 * Stays null until setPotentialDateFormats runs, so DF_TIME validation before that call passes
	 * null formats to the date validator.
	 */
	private DateFormat[] dateFormats = null;

	/**
	 * @param d2fsContext
	 *            - D2fsContext
	 * @param dataType
	 *            - data type
	 * @param input
	 *            - input string to be validated.
	 * @return - return false if input string is invalid, otherwise return true.
	 * @throws D2fsException
	 * @throws DfException
	 */
	public boolean validateInput(D2fsContext d2fsContext, int dataType, String input) throws DfException,
			D2fsException {
		// Cleared first so that types with no validator, such as strings, report an empty message
		// instead of the message from the previous call.
		this.errorMessage = "";
		boolean isValidInput = true;
		// The session locale is resolved for every call, including string types that never use it.
		Locale locale = DfSessionUtil.getLocale(d2fsContext.getSession());
		switch (dataType) {
		// IF the attr type is boolean, make sure the values are valid and convert "1" or "0"
		case IDfType.DF_BOOLEAN:
			isValidInput = boolValidator.validate(input, locale);
			this.errorMessage = boolValidator.getErrorMessage();
			break;
		// IF the attr is integer, make sure the values are integers
		case IDfType.DF_INTEGER:
			isValidInput = intValidator.validate(input, locale);
			this.errorMessage = intValidator.getErrorMessage();
			break;
		// IF the attr is ID, make sure the values are valid and convert IDs into object names
		case IDfType.DF_ID:
			isValidInput = idValidator.validate(input, locale);
			this.errorMessage = idValidator.getErrorMessage();
			break;
		// IF the attr is TIME, make sure the values are valid dates and convert date string into internal format
		case IDfType.DF_TIME:
			isValidInput = dateValidator.validate(input, locale, d2fsContext, dateFormats);
			this.errorMessage = dateValidator.getErrorMessage();
			break;

		case IDfType.DF_DOUBLE:
			isValidInput = doubleValidator.validate(input, locale);
			this.errorMessage = doubleValidator.getErrorMessage();
			break;

		// IF the attribute is a property name, validate if it only contains allowed characters
		case InputValidator.PROPERTY_NAME:
			isValidInput = propNameValidator.validate(input, locale);
			this.errorMessage = propNameValidator.getErrorMessage();
			break;
		// default is always string, no validation is required.
		case IDfType.DF_STRING:
		// Unknown type codes fall through here, so any unrecognised type is accepted without
		// checks.
		default:
			break;
		}

		// Stays true unless a validator ran and rejected the input.
		return isValidInput;
	}

	/**
	 * @return the error message of the last validation, empty if it passed.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Set the potential date format that can be used to match with the given input string.
	 *
	 * @param d2fsContext
	 *            - D2fsContext
	 * @throws D2fsException
	 * @throws DfException
	 */
	public void setPotentialDateFormats(D2fsContext d2fsContext) throws DfException, D2fsException {
		DateFormat dfInput = new SimpleDateFormat(d2fsContext.getPreferences().getFormatDateInput());
		// H is the 0-23 hour, and single letters accept one or two digits, so "5/3/2020 14:5:0"
		// can parse here.
		DateFormat dfInputTime = new SimpleDateFormat(d2fsContext.getPreferences().getFormatDateInput() + " H:m:s");
		// The 12-hour pattern with an AM/PM marker comes first in the list, so an input with a
		// marker is tried against it before the 24-hour form.
		DateFormat dfInputTimeAM = new SimpleDateFormat(d2fsContext.getPreferences().getFormatDateInput()
				+ " h:m:s a");
		D2DateFormat d2DateFormat = d2fsContext.getPreferences().getD2DateFormat();
		DateFormat dfDate = d2DateFormat.getDateFormat(false);
		DateFormat dfDateTime = d2DateFormat.getDateFormat(true);
		List<DateFormat> potentialDateFormats = new LinkedList<DateFormat>();
		// add D2 format for date
		potentialDateFormats.add(dfInputTimeAM);
		potentialDateFormats.add(dfInputTime);
		potentialDateFormats.add(dfInput);
		potentialDateFormats.add(dfDate);
		potentialDateFormats.add(dfDateTime);
		Locale locale = DfSessionUtil.getLocale(d2fsContext.getSession());
		// add all predefined formats for date

		for (int i = 0; i <= 3; i++) {
			DateFormat dateFormatWithTime = DateFormat.getDateTimeInstance(i, i, locale);
			DateFormat dateFormatWithoutTime = DateFormat.getDateInstance(i, locale);
			potentialDateFormats.add(dateFormatWithTime);
			potentialDateFormats.add(dateFormatWithoutTime);
		}
		// Held as an array for later DF_TIME validations, and replaced entirely on every call.
		this.dateFormats = potentialDateFormats.toArray(new DateFormat[potentialDateFormats.size()]);
	}

}
