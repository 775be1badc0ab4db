package com.emc.d2fs.services.d2_template_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.services.d2_template_service
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {
    // *********************************PUBLIC*********************************//

    /**
     * Create an instance of {@link SetTemplateRequest }
     */
    public SetTemplateRequest createSetTemplateRequest() {
        // JAXB looks up these factory methods through the @XmlRegistry annotation, so each one
        // must stay public with no arguments and must return a fresh instance every call.
        return new SetTemplateRequest();
    }

    /**
     * Create an instance of {@link SetTemplateResponse }
     */
    public SetTemplateResponse createSetTemplateResponse() {
        // A new, empty response is returned each time; callers fill it in themselves, so no state
        // is shared between calls.
        return new SetTemplateResponse();
    }

    /**
     * Create an instance of {@link GetTemplatesRequest }
     */
    public GetTemplatesRequest createGetTemplatesRequest() {
        return new GetTemplatesRequest();
    }

    /**
     * Create an instance of {@link GetTemplatesResponse }
     */
    public GetTemplatesResponse createGetTemplatesResponse() {
        // Renaming or removing one of these methods can stop JAXB from building that type while it
        // reads XML from this package.
        return new GetTemplatesResponse();
    }

    /**
     * Create an instance of {@link IsNoContentAuthorizedRequest }
     */
    public IsNoContentAuthorizedRequest createIsNoContentAuthorizedRequest() {
        return new IsNoContentAuthorizedRequest();
    }

    /**
     * Create an instance of {@link IsNoContentAuthorizedResponse }
     */
    public IsNoContentAuthorizedResponse createIsNoContentAuthorizedResponse() {
        return new IsNoContentAuthorizedResponse();
    }
}
