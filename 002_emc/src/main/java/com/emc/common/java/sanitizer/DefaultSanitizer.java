/*
 * Concrete sanitizer that loads the antisamy.xml policy when constructed and returns sanitized
 * text without further encoding.
 */
package com.emc.common.java.sanitizer;

import org.slf4j.LoggerFactory;

public class DefaultSanitizer extends AbstractInputSanitizer {

    public DefaultSanitizer() {
        logger = LoggerFactory.getLogger(DefaultSanitizer.class);
        policy = initializeAntiSamyPolicy("antisamy.xml");
    }

    @Override
    protected String encodeString(final String decodedHTML) {
        return decodedHTML;
    }

}
