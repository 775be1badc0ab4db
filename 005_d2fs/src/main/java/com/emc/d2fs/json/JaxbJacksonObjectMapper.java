package com.emc.d2fs.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

/**
 * Jackson mapper that reads the JAXB annotations of the message and model types, so that a type
 * has the same property names in JSON as in XML.
 */
public class JaxbJacksonObjectMapper extends ObjectMapper {

    private static final long serialVersionUID = 1L;

    public JaxbJacksonObjectMapper() {
        super();
        // Without this module, the JSON would use Java property names, for example x3Skin instead
        // of x3_skin.
        registerModule(new JaxbAnnotationModule());
    }

}
