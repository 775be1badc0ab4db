package com.emc.common.java.sanitizer;

import com.emc.common.java.utils.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.owasp.esapi.codecs.Codec;
import org.owasp.esapi.codecs.HTMLEntityCodec;
import org.owasp.esapi.codecs.PercentCodec;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.CleanResults;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;
import org.owasp.validator.html.ScanException;
import org.owasp.validator.html.model.Tag;
import org.slf4j.Logger;

/**
 * AbstractInputSanitizer cleans an input string based on policy applied to AntiSamy.
 * 
 */

public abstract class AbstractInputSanitizer {
    /*
     * In the input data string,
     * this is the symbol for '<' left tag which is extracted for pre-processing
     */
    private final static String REPLACEMENT = "★☄<";

    /*
     * Stands in for a '<' that must not be treated as the start of a tag
     */
    private final static String HOLDER = "★☄☀";

    // Appended to a tag with no following content so AntiSamy keeps the tag
    private final static String SPACER = "☇☇☇";

    /*
     * Subtract one character from REPLACEMENT's length
     * When preProcessInput() is run, it leaves one '<' untouched so that this
     * character can be detected
     */
    private final static int CHARS_TO_REMOVE = (REPLACEMENT.length() - 1);

    /*
     * Matches a token holding exactly one tag with optional text around it
     */
    private final static Pattern SINGLE_TAG_PATTERN = Pattern.compile("^([^<]*)(<[^<|>]*>)([^<]*)$");

    /*
     * Matches a token holding two tags with optional text around them
     */
    private final static Pattern DOUBLE_TAG_PATTERN = Pattern.compile("^([^<]*)(<[^<|>]*>)([^<]*)([^<]*)(<[^<|>]*>)([^<]*)$");

    // HTML entities and the symbols standing in for them while AntiSamy runs
    private final static String AMP = "&amp;";
    /**
     * Entities in the input are swapped for these symbol runs so AntiSamy cannot alter them, then
     * swapped back afterwards. Input that already contains a symbol run comes out as the matching
     * entity.
     */
    private final static String LT = "&lt;";
    private final static String GT = "&gt;";
    private final static String QUOTE = "&quot;";
    private final static String AMP_MAP_STR = "♔♔♔";
    private final static String LT_MAP_STR = "★★★";
    private final static String GT_MAP_STR = "☄☄☄";
    private final static String DOUBLE_QUOTE_MAP_STR = "☀☀☀";

    private final AntiSamy antiSamy = new AntiSamy();

    protected String fileName = "";

    /**
     * AntiSamy policy instance
     */
    protected Policy policy = null;

    /**
     * AbstractSanitizer logger
     */
    protected Logger logger = null;

    /**
     * Applied in list order: HTML entities first, then percent encoding.
     */
    private static final LinkedList<Codec> codecs = new LinkedList<Codec>() {
        {
            add(new HTMLEntityCodec());
            add(new PercentCodec());
        }
    };

    /**
     * Used as replaceAll patterns and replacements, so keys must stay free of regex metacharacters
     * and values free of '$' and '\'.
     */
    private static final HashMap<String, String> charToSymbolEscapeMap = new HashMap<String, String>() {
        {
            put(AMP, AMP_MAP_STR);
            put(LT, LT_MAP_STR);
            put(GT, GT_MAP_STR);
            put(QUOTE, DOUBLE_QUOTE_MAP_STR);
        }
    };
    private static final HashMap<String, String> symbolToCharEscapeMap = new HashMap<String, String>() {
        {
            put(AMP_MAP_STR, AMP);
            put(LT_MAP_STR, LT);
            put(GT_MAP_STR, GT);
            put(DOUBLE_QUOTE_MAP_STR, QUOTE);
        }
    };

    /*
     * Copy of the original mapping used within the final step of the sanitizer as
     * the incoming string is rebuilt
     */
    private static final HashMap<String, String> unescapeMap = new HashMap<String, String>() {
        {
            put(AMP, "&");
            put(LT, "<");
            put(GT, ">");
            put(QUOTE, "\"");
        }
    };

    /**
     * Input is split on '¬', and each token is cleaned on its own and rejoined with '¬'. With the
     * -1 limit, empty trailing tokens are kept, so the separator count is preserved. Null input
     * gives "".
     */
    protected String sanitize(final String input, final boolean sanitizeDecoded, final boolean escapeAntisamyCharacters) {
        if (input == null) {
            return "";
        }
        String replacedInput = input;
        if (!escapeAntisamyCharacters) {

            // preProcessInput() must run before the entity swap. Both must be undone in reverse at
            // the end.
            replacedInput = preProcessInput(replacedInput);
            replacedInput = replaceChars(replacedInput, charToSymbolEscapeMap);
        }
        /*
         * Pre-screen the value with regular expressions so AntiSamy is not applied
         * directly to a '<' tag with no closing tag or to empty tags, which would
         * otherwise strip content.
         */
        replacedInput = preScreenForRegexMatchedInput(replacedInput, escapeAntisamyCharacters);
        CleanResults cleanHTML;
        final String[] splitInput = replacedInput.split("¬", -1);
        final StringBuilder combinedCleanTokens = new StringBuilder();
        for (final String token : splitInput) {
            String cleanToken = token;
            // Rescan until AntiSamy leaves the token unchanged
            String dirtyToken;
            try {
                // Rescans until a fixed point. With sanitizeDecoded, each pass decodes again, so
                // nested encodings are peeled one layer per pass.
                do {
                    dirtyToken = cleanToken;
                    final String decodedString = sanitizeDecoded ? decodeString(dirtyToken) : dirtyToken;
                    cleanHTML = antiSamy.scan(decodedString, policy);
                    cleanToken = cleanHTML.getCleanHTML();
                } while (!cleanToken.equals(dirtyToken));
            } catch (final PolicyException e) {
                logger.error("Error while caused by the use policy " + e.getMessage());
                // A token that fails to scan becomes empty, and the other tokens are kept.
                cleanToken = "";
            } catch (final ScanException e) {
                logger.error("Error while scanning the dirty html " + e.getMessage());
                cleanToken = "";
            }
            combinedCleanTokens.append("¬").append(cleanToken);
        }

        // Remove the leading separator
        if (combinedCleanTokens.length() > 0) {
            if (combinedCleanTokens.toString().startsWith("¬")) {
                combinedCleanTokens.deleteCharAt(0);
            }
        }
        String replacedCombinedCleanTokens = combinedCleanTokens.toString();
        if (!escapeAntisamyCharacters) {
            // HOLDER goes back to '<' first. Entities produced by AntiSamy are then unescaped
            // before the symbol runs become entities again. Restoring first would unescape the
            // original entities too.
            replacedCombinedCleanTokens = postProcessResult(replacedCombinedCleanTokens);
            replacedCombinedCleanTokens = replaceChars(replacedCombinedCleanTokens, unescapeMap);
            replacedCombinedCleanTokens = replaceChars(replacedCombinedCleanTokens, symbolToCharEscapeMap);
        }
        // encodeString() is applied to every result, including the empty one.
        return encodeString(replacedCombinedCleanTokens);
    }

    /**
     * Initialize the policy used by AntiSamy.
     * 
     * @param fileName
     *            antiSamy policy file name
     * @return the initialized Policy instance
     */
    protected Policy initializeAntiSamyPolicy(final String fileName) {
        final URL resourceURL = ResourceUtil.getResource(fileName);
        if (resourceURL != null) {
            InputStream inputStream = null;
            try {
                inputStream = resourceURL.openStream();
                return Policy.getInstance(inputStream);
            } catch (final Exception ex) {
                logger.error("Error while getting AntiSamy " + fileName + " policy instance " + ex.getMessage());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (final IOException e) {
                    // Do nothing
                }
            }
        } else {
            logger.error("Unable to locate antisamy.xml");
        }
        return null;
    }

    /**
     * Decode the encoded html.
     * 
     * @param encodedHTML
     * @return decoded html
     */
    private String decodeString(final String encodedHTML) {
        String decodedString = encodedHTML;
        String appliedCodecString = encodedHTML;
        // Example: "%26lt;" is unchanged by the HTML codec, becomes "&lt;" after the percent
        // codec, and then "<" after unescapeHtml.
        for (final Codec codec : codecs) {
            appliedCodecString = codec.decode(appliedCodecString);
        }
        decodedString = StringEscapeUtils.unescapeHtml(appliedCodecString);
        return decodedString;
    }

    /*
     * General utility to replace characters according to a HashMap of replacement values
     */
    private String replaceChars(final String input, final HashMap<String, String> mapping) {
        String result = input;
        final Set<Map.Entry<String, String>> mapSet = mapping.entrySet();
        for (final Map.Entry<String, String> map : mapSet) {
            result = result.replaceAll(map.getKey(), map.getValue());
        }
        return result;
    }

    /*
     * Replace each '<' that does not start a tag with HOLDER so it is not identified by AntiSamy
     */
    private String preProcessInput(final String input) {
        // REPLACEMENT and HOLDER are both three chars long, so replacing one with the other keeps
        // result indexes aligned with replacedCharString. The range leftIndex - CHARS_TO_REMOVE to
        // leftIndex + 1 covers exactly one REPLACEMENT.
        final String replacedCharString = input.replace("<", REPLACEMENT);
        final StringBuilder result = new StringBuilder(replacedCharString);
        int leftIndex = -1;
        // Protect a '<' followed by another '<' or a space, or never closed by '>'
        for (int i = 0; i < replacedCharString.length(); ++i) {
            final char currentChar = replacedCharString.charAt(i);
            if (currentChar == '<') {
                if (leftIndex != -1) {
                    result.replace(leftIndex - CHARS_TO_REMOVE, leftIndex + 1, HOLDER);
                }
                leftIndex = i;
            } else if (currentChar == '>') {
                if (leftIndex != -1) {
                    leftIndex = -1;
                }
            } else if (currentChar == ' ' && leftIndex + 1 == i) {
                if (leftIndex != -1) {
                    result.replace(leftIndex - CHARS_TO_REMOVE, leftIndex + 1, HOLDER);
                }
                leftIndex = -1;
            }
        }
        if (leftIndex != -1) {
            result.replace(leftIndex - CHARS_TO_REMOVE, leftIndex + 1, HOLDER);
        }
        // Only '<' characters still behind a REPLACEMENT count as tag starts.
        return result.toString().replace(REPLACEMENT, "<");
    }

    /*
     * Insert back the character protected in preProcessInput()
     */
    private String postProcessResult(final String result) {
        return result.replace(HOLDER, "<");
    }

    /*
     * Pre-screen the data string before applying AntiSamy process
     * Use regular expressions to find tokens holding one or two tags.
     * 
     * Each known tag is scanned by AntiSamy together with the text after it; when
     * no text follows and the tag may be empty, SPACER is appended so the tag is kept.
     * Any closing tag added by AntiSamy is cut off again.
     */
    private String preScreenForRegexMatchedInput(final String input, final boolean escapeAntisamyCharacters) {
        StringBuilder result = new StringBuilder();
        String tagName;
        String[] splitInput;
        // Example: "x<i>y<b>z" fails the single pattern. The double pattern then gives "x", "<i>",
        // "y", "", "<b>", "z", because group 3 takes all text between the tags and leaves group 4
        // empty.
        splitInput = input.split("¬", -1);

        for (String token : splitInput) {
            try {
                final Matcher m = SINGLE_TAG_PATTERN.matcher(token);
                final Matcher mDouble = DOUBLE_TAG_PATTERN.matcher(token);
                if (m.matches()) {
                    final String left = m.group(1);
                    final String content = m.group(2);
                    final String right = m.group(3);
                    tagName = getTagName(content);
                    // Only tags known to the policy are scanned here. Unknown tags pass through
                    // with '<' protected.
                    Tag t = policy.getTagByLowercaseName(tagName);
                    if (t != null) {
                        /*
                         * Check whether the tag is allowed to be empty so we can manage
                         * whether a SPACER property is required to protect 'empty' content
                         * when AntiSamy is applied
                         */
                        boolean isTagAllowedEmpty = policy.getAllowedEmptyTags().matches(tagName);
                        String toSanitize;
                        if (right.isEmpty() && isTagAllowedEmpty) {
                            toSanitize = content + SPACER;
                        } else {
                            toSanitize = content + right;
                        }
                        CleanResults cleaned = antiSamy.scan(toSanitize, policy);
                        String cleanedHTML = cleaned.getCleanHTML();
                        /*
                         * When no text follows the tag, keep the text before it and the
                         * cleaned tag up to SPACER
                         */
                        if (right.isEmpty()) {
                            if (cleanedHTML.isEmpty()) {
                                cleanedHTML = left;
                            } else {
                                int spacerStart = cleanedHTML.indexOf(SPACER);
                                String strippedCloseTag = cleanedHTML.substring(0, spacerStart);
                                cleanedHTML = left.concat(strippedCloseTag);
                            }
                        } else {
                            // Keeping only the text before an added closing tag leaves the token
                            // as a lone opening tag, for example "<b>text" rather than
                            // "<b>text</b>".
                            if (!cleanedHTML.startsWith("</") && cleanedHTML.contains("</")) {
                                // Keep only the part before the closing tag added by AntiSamy
                                int closeTagStart = cleanedHTML.indexOf("</");
                                String strippedCloseTag = cleanedHTML.substring(0, closeTagStart);
                                cleanedHTML = left.concat(strippedCloseTag);
                            } else {
                                cleanedHTML = left.concat(cleanedHTML);
                            }
                        }
                        if (!escapeAntisamyCharacters) {
                            // Hides the vetted tag from the main AntiSamy pass.
                            // postProcessResult() turns HOLDER back into '<'.
                            cleanedHTML = cleanedHTML.replaceAll("<", HOLDER);
                        }
                        result.append("¬").append(cleanedHTML);
                    } else {
                        if (!escapeAntisamyCharacters) {
                            // String contextually replaced to demarcate the '<' token
                            String tokenString = token.replaceAll("<", HOLDER);
                            result.append("¬").append(tokenString);
                        } else {
                            result.append("¬").append(token);
                        }
                    }
                } else if (mDouble.matches()) {
                    String left_first = mDouble.group(1);
                    String content_first = mDouble.group(2);
                    String right_first = mDouble.group(3);
                    String left_second = mDouble.group(4);
                    String content_second = mDouble.group(5);
                    String right_second = mDouble.group(6);
                    // Process the first tag
                    tagName = getTagName(content_first);
                    Tag t = policy.getTagByLowercaseName(tagName);
                    result = result.append("¬").append(processDoubleTagString(t, tagName, left_first, content_first, right_first, escapeAntisamyCharacters));
                    // Process the second tag
                    tagName = getTagName(content_second);
                    t = policy.getTagByLowercaseName(tagName);
                    // No separator is added here: both tags came from one token, and
                    // processDoubleTagString() strips its own leading '¬'.
                    result = result.append(processDoubleTagString(t, tagName, left_second, content_second, right_second, escapeAntisamyCharacters));
                } else {
                    result.append("¬").append(token);
                }
            } catch (final PolicyException e) {
                // A token whose scan throws is left out of the result entirely.
                logger.error("Error while caused by the use policy " + e.getMessage());
            } catch (final ScanException e) {
                logger.error("Error while scanning the dirty html " + e.getMessage());
            }
        }

        // Remove the leading separator
        if (result.length() > 0) {
            if (result.toString().startsWith("¬")) {
                result.deleteCharAt(0);
            }
        }
        return result.toString();
    }

    /*
     * Helper routine for preScreenForRegexMatchedInput()
     * 
     * Perform replacements to protect data conditions scanned by preScreenForRegexMatchedInput()
     * Factored out because performed twice within preScreenForRegexMatchedInput() method
     */
    private StringBuilder processDoubleTagString(final Tag t, final String tagName, final String left, final String content, final String right,
            final boolean escapeAntisamyCharacters) {
        final StringBuilder result = new StringBuilder();
        try {
            // Same handling as a single-tag token in preScreenForRegexMatchedInput(). The only
            // difference is the caller-supplied Tag.
            if (t != null) {
                /*
                 * Check whether the tag is allowed to be empty so we can manage
                 * whether a SPACER property is required to protect 'empty' content
                 * when AntiSamy is applied
                 */
                boolean isTagAllowedEmpty = policy.getAllowedEmptyTags().matches(tagName);
                String toSanitize2;
                if (right.isEmpty() && isTagAllowedEmpty) {
                    toSanitize2 = content + SPACER;
                } else {
                    toSanitize2 = content + right;
                }
                CleanResults cleaned = antiSamy.scan(toSanitize2, policy);
                String cleanedHTML = cleaned.getCleanHTML();
                if (right.isEmpty()) {
                    if (cleanedHTML.isEmpty()) {
                        cleanedHTML = left;
                    } else {
                        int spacerStart = cleanedHTML.indexOf(SPACER);
                        String strippedCloseTag = cleanedHTML.substring(0, spacerStart);
                        cleanedHTML = left.concat(strippedCloseTag);
                    }
                } else {
                    if (!cleanedHTML.startsWith("</") && cleanedHTML.contains("</")) {
                        // Keep only the part before the closing tag added by AntiSamy
                        int closeTagStart = cleanedHTML.indexOf("</");
                        String strippedCloseTag = cleanedHTML.substring(0, closeTagStart);
                        cleanedHTML = left.concat(strippedCloseTag);
                    } else {
                        cleanedHTML = left.concat(cleanedHTML);
                    }
                }
                if (!escapeAntisamyCharacters) {
                    cleanedHTML = cleanedHTML.replaceAll("<", HOLDER);
                }
                result.append("¬").append(cleanedHTML);
            } else {
                if (!escapeAntisamyCharacters) {
                    result.append("¬").append(left).append(content.replaceAll("<", HOLDER)).append(right);
                } else {
                    result.append("¬").append(left).append(content).append(right);
                }
            }
        } catch (final PolicyException e) {
            logger.error("Error while caused by the use policy " + e.getMessage());
        } catch (final ScanException e) {
            logger.error("Error while scanning the dirty html " + e.getMessage());
        }
        if (result.length() > 0) {
            if (result.toString().startsWith("¬")) {
                result.deleteCharAt(0);
            }
        }
        return result;
    }

    /*
     * Helper function to parse tag name from tag content
     */
    private String getTagName(final String content) {
        final StringBuilder result = new StringBuilder();
        for (int i = 1; i < content.length(); ++i) {
            char c = content.charAt(i);
            if (c == ' ') {
                return result.toString();
            } else if (c == '>') {
                return result.toString();
            } else if (c == '/') {
                if (content.charAt(i + 1) == '>') {
                    return result.toString();
                } else {
                    result.append(c);
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Final transform applied to every sanitized result.
     */
    protected abstract String encodeString(String decodedHTML);

}
