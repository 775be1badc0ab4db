package com.emc.d2fs.services.workflowpreview_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.services.workflowpreview_service
 * package. <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.emc.d2fs.services.workflowpreview_service
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetWorkflowPreviewRequest }
     *
     */
    public GetWorkflowPreviewRequest createGetWorkflowPreviewRequest() {
        // The request class is not annotated here, but it is registered through this factory in
        // the same way.
        return new GetWorkflowPreviewRequest();
    }

    /**
     * Create an instance of {@link GetWorkflowPreviewResponse }
     *
     */
    public GetWorkflowPreviewResponse createGetWorkflowPreviewResponse() {
        // Calling the constructor directly gives the same object. Going through the factory keeps
        // creation in one place.
        return new GetWorkflowPreviewResponse();
    }

}
