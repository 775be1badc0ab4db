/*
 * Specializes the inherited input sanitizer for XML: the constructor sets its logger and loads the
 * same antisamy.xml policy as the HTML variant, and encodeString entity-encodes text with ESAPI's
 * XML codec.
 */
package com.emc.common.java.sanitizer;

import org.owasp.esapi.codecs.XMLEntityCodec;
import org.slf4j.LoggerFactory;

public class XmlSanitizer extends AbstractInputSanitizer {

    private XMLEntityCodec codec = new XMLEntityCodec();
    
    public XmlSanitizer() {
        logger = LoggerFactory.getLogger(XmlSanitizer.class);
        policy = initializeAntiSamyPolicy("antisamy.xml");
    }

    @Override
    protected String encodeString(String decodedXML) {
        return codec.encode(new char[decodedXML.length()], decodedXML);
    }

}
