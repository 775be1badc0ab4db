/*
 * Holds the state shared by type validators: a failure stores one localized message, showing the
 * offending input HTML-encoded in bold, and getErrorMessage returns the latest one.
 */
package com.emc.common.java.validator;

import com.emc.common.java.bundles.MultiResourceBundle;

import java.util.Locale;

import org.owasp.esapi.codecs.HTMLEntityCodec;

public abstract class AbstractTypeValidator {
    private String typePath = "strings.validator.InputValidator";

    protected String errorMessage = "";

    protected boolean addErrorMessage(String input, String errorKey, Locale locale) {
        MultiResourceBundle result = MultiResourceBundle.getBundle(typePath, locale);
        // The bundle key is the subclass name plus the error key, e.g.
        // BooleanValidator_INVALID_BOOLEAN.
        String errorName = getName() + "_" + errorKey;
        this.errorMessage = "<b>" + encodeForHtml(input) + "</b> : " + result.getString(errorName);

        // Always false, so a validator can return this call directly as its failure result.
        return false;
    }

    private static String encodeForHtml(String input) {
        if (input == null) {
            return null;
        }
        return new HTMLEntityCodec().encode(new char[0], input);
    }

    protected void clearErrorMessage() {
        this.errorMessage = "";
    }

    protected boolean isInputEmpty(String input) {
        if (input == null || input.trim().equals("")){
            return true;
       }

        return false;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public abstract String getName();
}
