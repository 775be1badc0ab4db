package com.emc.common.java.sanitizer;

import com.emc.common.java.bundles.MultiResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the starting point for sanitizing input received, such as input
 * from the web forms. The sanitize function just passes along to a sanitizer of
 * a certain type based on the enum class.
 * 
 */
public class InputSanitizer {
    /**
     * Sanitizers are shared statics, so every call for a type reuses the same instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(InputSanitizer.class.getName());

    private static HtmlSanitizer htmlSanitizer = new HtmlSanitizer();
    private static DefaultSanitizer defaultSanitizer = new DefaultSanitizer();
    private static XmlSanitizer xmlSanitizer = new XmlSanitizer();

    public enum SanitizerType {
        HTML, XML, DEFAULT
    }

    /**
     * Takes a string to sanitize, generates a valid whitelist of symbols, and
     * then strips any symbols that are not on the whitelist. The whitelists are
     * generated based on the sanitizer type parameter.
     * 
     * @param propName
     *            the property name of the input field being checked for
     *            whitelisting
     * 
     * @param input
     *            the string to sanitize.
     * 
     * @param type
     *            the type of whitelist to generate and use to strip invalid
     *            symbols.
     * 
     * @param sanitizeDecoded
     *            whether the decoded value is sanitized as well
     * 
     * @param escapeAntisamyCharacters
     *            the flag to escape any characters on the AntiSamy character
     *            list
     * 
     * @return the sanitized string
     */
    public static String sanitize(String propName, String input, SanitizerType type, boolean sanitizeDecoded,
            boolean escapeAntisamyCharacters) {

        // A null input yields "" only when the property is whitelisted; otherwise the null input
        // itself is handed to the chosen sanitizer.
        String sanitizedOutput = input;
        if (input == null) {
            sanitizedOutput = "";
        }
        // Whitelisted property names bypass sanitizing entirely and are returned unchanged, apart
        // from null becoming "".
        if (!isPropertyWhitelisted(propName)) {
            switch (type) {
            case HTML:
                sanitizedOutput = htmlSanitizer.sanitize(input, sanitizeDecoded, escapeAntisamyCharacters);
                break;
            case XML:
                sanitizedOutput = xmlSanitizer.sanitize(input, sanitizeDecoded, escapeAntisamyCharacters);
                break;
            case DEFAULT:
                sanitizedOutput = defaultSanitizer.sanitize(input, sanitizeDecoded, escapeAntisamyCharacters);
                break;
            default:
                break;
            }
        }

        // Logs only when the value changed; a null input that became "" counts as changed.
        if (!sanitizedOutput.equals(input)) {
            LOG.debug("Sanitized input value {} to {}", input, sanitizedOutput);
        }
        return sanitizedOutput;

    }

    /**
     * Takes a property name, and checks if the property name is whitelisted
     * 
     * @param propName
     *            the property name of the input field being checked for
     *            whitelisting
     * 
     * @return true if the input field is in the whitelist, false the input
     *         field is not in the whitelist
     */
    private static boolean isPropertyWhitelisted(String propName) {

        boolean containsPropName = false;

        // A null property name is never whitelisted.
        if (propName != null) {
            try {
                String typePath = "strings.validator.InputSanitizerWhitelist";
                MultiResourceBundle result = MultiResourceBundle.getBundle(typePath);
                // Only the presence of the key matters; its value in the bundle is ignored.
                containsPropName = result.getProperties().containsKey(propName);
            } catch (NullPointerException e) {
                containsPropName = false;
            }
        }

        return containsPropName;
    }

}
