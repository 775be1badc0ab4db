package com.emc.common.java.security;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.sanitizer.InputSanitizer;
import com.emc.common.java.validator.InputValidator;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.owasp.esapi.codecs.HTMLEntityCodec;

public class InputSecurity {

    /**
     * Marks a property whose type could not be resolved; it shares the string case, so such values
     * are sanitized rather than validated.
     */
    private static final int UNKNOWN_DATA_TYPE = -1;

    private static InputValidator validator = new InputValidator();
    private static final String inputValidationErrorCode = "E_PARAMETER_VALIDATION_FAILED";

    public static void sanitizeAndValidateParameters(D2fsContext d2fsContext) throws D2FailureException, DfException,
            D2fsException {
        sanitizeAndValidateParameters(d2fsContext, InputSanitizer.SanitizerType.DEFAULT, false, false);
    }

    /**
     * Helper method that sanitizes & validates the parameters of a context
     */
    public static void sanitizeAndValidateParameters(D2fsContext d2fsContext, InputSanitizer.SanitizerType type,
            final boolean decodeInputStrings, final boolean escapeSelectCharacters) throws D2FailureException,
            DfException, D2fsException {
        List<String> errorMessages = new LinkedList<>();

        validator.setPotentialDateFormats(d2fsContext);

        List<Attribute> params = d2fsContext.getParameterParser().getParameters();

        for (int i = 0; i < params.size(); i++) {
            // A bad name is recorded but processing goes on, so its value is still sanitized or
            // validated below.
            final boolean isValidParamName = validator.validateInput(d2fsContext, InputValidator.PROPERTY_NAME,
                    params.get(i).getName());
            if (!isValidParamName) {
                errorMessages.add(validator.getErrorMessage());
            }
            final int dataType = getDataType(d2fsContext, params.get(i).getName());
            switch (dataType) {
            // Unknown and string types share this case: the value is overwritten with its
            // sanitized form and no error is added.
            case UNKNOWN_DATA_TYPE:
            case IDfType.DF_STRING:
                final String sanitizedInput = InputSanitizer.sanitize(params.get(i).getName(), params.get(i).getValue(),
                        type, decodeInputStrings, escapeSelectCharacters);
                params.get(i).setValue(sanitizedInput);
                break;
            default:
                final List<String> validationErrors = runInputValidation(d2fsContext, dataType, params.get(i)
                        .getValue());
                // For D2REST requests, allow the alternate date format
                if (dataType == IDfType.DF_TIME && D2RestUtils.isD2RestRequest(d2fsContext)
                        && validationErrors.size() > 0) {
                    // Only if every part parses in the alternate format is the value replaced and
                    // its errors dropped; null keeps them. Example:
                    // '2020-01-02T03:04:05.000+02:00' is stored as '2020-01-02T01:04:05.000+0000'.
                    String alternateDate = validateAlternateDateFormat(params.get(i).getValue());
                    if (alternateDate != null) {
                        params.get(i).setValue(alternateDate);
                        validationErrors.clear();
                    }
                }
                errorMessages.addAll(validationErrors);
                break;
            }
        }

        // Stores the list, with its sanitized and rewritten values, back on the parser before any
        // error is raised.
        d2fsContext.getParameterParser().setAttributeListParameter(params);

        outputErrorMessages(d2fsContext, errorMessages);

    }

    /**
     * The argument must be non-null, as its length sizes the array given to the codec.
     */
    public static String htmlEncodeString(String decodeString) {
        HTMLEntityCodec codec = new HTMLEntityCodec();
        return codec.encode(new char[decodeString.length()], decodeString);
    }

    /**
     * Attempts to parse the date based on D2REST alternate date format
     * 
     * <p>
     * Successfully changing the Date value only after the validation to true
     * and also it takes care of handling multivalued which separated by '\u00AC'
     * character
     * 
     * @param dateParam
     *            a String containing date to parse
     */
    private static String validateAlternateDateFormat(String dateParam) {
        String sanitizedDate = "";
        // Output pattern with an RFC 822 offset such as +0000; the alternate pattern reads ISO
        // 8601 offsets such as +02:00 or Z.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
        SimpleDateFormat alternateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        // Only the output is pinned to UTC; the parser takes each offset from the text, so the
        // instant is kept and only its notation changes.
        originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        ParsePosition pp = new ParsePosition(0);

        final String delimiter = "\u00AC";
        String[] values = dateParam.split(delimiter);
        for (int i = 0; i < values.length; i++) {
            Date date = alternateFormat.parse(values[i], pp);
            // A part counts only when parsing consumed all of it; trailing text or a failed parse
            // rejects the whole parameter with null.
            if (pp.getIndex() == values[i].length()) {
                if (i == 0) {
                    sanitizedDate = originalFormat.format(date);
                } else {
                    sanitizedDate += delimiter + originalFormat.format(date);
                }
                // The same ParsePosition serves every part, so its index goes back to 0 before the
                // next one.
                pp.setIndex(0);
            } else {
                return null;
            }
        }
        return sanitizedDate;
    }

    /**
     * Helper method that runs the validation on an input
     * 
     * @param dataType
     *            the type of data to validate
     * @param input
     *            the input to validate
     * 
     * @return unsuccessful validation error messages
     */
    private static List<String> runInputValidation(D2fsContext d2fsContext, final int dataType, final String input)
            throws DfException, D2fsException {
        List<String> validatorErrorMessages = new LinkedList<>();
        final String delimiter = "\u00AC";
        // Each part is checked on its own, so two bad parts give two messages; split drops
        // trailing empty strings, so a final delimiter adds no check.
        String[] values = input.split(delimiter);
        for (final String value : values) {
            final boolean isValid = validator.validateInput(d2fsContext, dataType, value);

            if (!isValid) {
                validatorErrorMessages.add(validator.getErrorMessage());
            }
        }
        return validatorErrorMessages;
    }

    private static void outputErrorMessages(D2fsContext d2fsContext, List<String> errorMessages)
            throws D2FailureException, DfException, D2fsException {
        if (errorMessages.size() == 0) {
            return;
        }
        StringBuilder errorMessage = new StringBuilder();
        Locale locale = DfSessionUtil.getLocale(d2fsContext.getSession());

        for (String error : errorMessages) {
            errorMessage.append(error);
            errorMessage.append("<br/>");
        }

        // Passes the messages, each followed by a line break, with the session locale and the
        // fixed code E_PARAMETER_VALIDATION_FAILED to the exception manager.
        D2fsExceptionManager.throwD2FailureException(d2fsContext, locale, errorMessage.toString(),
                InputSecurity.inputValidationErrorCode);
    }

    /**
     * Helper method to get the data type of the specified field name
     * 
     * @param propName
     *            a String containing property name
     * @return data type of the property
     */
    private static int getDataType(D2fsContext d2fsContext, String propName) throws D2fsException {
        // Stays UNKNOWN_DATA_TYPE when no type resolves, including when a DfException is swallowed
        // below, which makes the caller sanitize the value as a string.
        int dataType = UNKNOWN_DATA_TYPE;

        try {
            IDfPersistentObject persistentObject = d2fsContext.getFirstObject();

            // A sys object supplies its own type; otherwise the type named by the r_object_type
            // parameter is looked up in the session.
            if (persistentObject instanceof IDfSysObject) {
                IDfSysObject object = (IDfSysObject) persistentObject;
                dataType = object.getType().getTypeAttrDataType(propName);
            } else {
                String r_object_type = (String) d2fsContext.getParameterParser().getParameter("r_object_type");
                // A missing r_object_type is not an error; the type stays unknown
                if (r_object_type != null) {
                    IDfType type = d2fsContext.getSession().getType(r_object_type);
                    if (type != null) {
                        dataType = type.getTypeAttrDataType(propName);
                    }
                }
            }
        } catch (DfException e) {
        }

        return dataType;
    }
}
