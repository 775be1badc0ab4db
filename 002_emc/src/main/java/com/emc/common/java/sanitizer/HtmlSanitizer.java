/*
 * Specializes the inherited input sanitizer for HTML: the constructor sets its logger and loads
 * the AntiSamy policy from antisamy.xml, and encodeString entity-encodes text with ESAPI's HTML
 * codec.
 */
package com.emc.common.java.sanitizer;

import org.owasp.esapi.codecs.HTMLEntityCodec;
import org.slf4j.LoggerFactory;

public class HtmlSanitizer extends AbstractInputSanitizer {

    private HTMLEntityCodec codec = new HTMLEntityCodec();

    public HtmlSanitizer() {
        logger = LoggerFactory.getLogger(HtmlSanitizer.class);
        policy = initializeAntiSamyPolicy("antisamy.xml");
    }

    @Override
    protected String encodeString(String decodedHTML) {
        return codec.encode(new char[decodedHTML.length()], decodedHTML);
    }

}
