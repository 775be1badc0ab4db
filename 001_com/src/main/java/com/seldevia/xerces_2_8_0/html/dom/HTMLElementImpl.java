package com.seldevia.xerces_2_8_0.html.dom;

import org.apache.html.dom.HTMLDocumentImpl;

/**
 * The base of this package's element classes: the xerces HTML element, plus capitalize, which
 * xerces keeps package-private.
 */
public class HTMLElementImpl extends org.apache.html.dom.HTMLElementImpl {
    private static final long serialVersionUID = 1L;

    public HTMLElementImpl(HTMLDocumentImpl document, String name) {
        super(document, name);
    }

    /**
     * The value with its first character in upper case and the others in lower case.
     */
    String capitalize(String value) {
        // The case is mapped one char at a time, so the result has the input's length; for
        // example, "tBODY" becomes "Tbody". An empty value gives an empty string.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (i == 0) ? Character.toUpperCase(chars[i]) : Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
