package com.emc.d2fs.services.workflowcontent_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.services.workflowcontent_service
 * package. <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.emc.d2fs.services.workflowcontent_service
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetWorkflowContentRequest }
     *
     */
    public GetWorkflowContentRequest createGetWorkflowContentRequest() {
        // The JAXB runtime finds this factory through @XmlRegistry and calls these methods to
        // build request and response objects. Each call returns a new, empty instance with no
        // fields set.
        return new GetWorkflowContentRequest();
    }

    /**
     * Create an instance of {@link GetWorkflowContentResponse }
     *
     */
    public GetWorkflowContentResponse createGetWorkflowContentResponse() {
        // Any field an element class adds has to be covered by that class's own annotations.
        // Nothing is added here.
        return new GetWorkflowContentResponse();
    }

    /**
     * Create an instance of {@link GetTaskAttachmentDetailsRequest }
     *
     */
    public GetTaskAttachmentDetailsRequest createGetTaskAttachmentDetailsRequest() {
        // The Request and Response factories come in pairs, one pair per service operation. When
        // an operation is added, both of its factory methods belong here.
        return new GetTaskAttachmentDetailsRequest();
    }

    /**
     * Create an instance of {@link GetTaskAttachmentDetailsResponse }
     *
     */
    public GetTaskAttachmentDetailsResponse createGetTaskAttachmentDetailsResponse() {
        // The package of the returned type has to match this factory's package. JAXB registers a
        // factory only for the package it sits in.
        return new GetTaskAttachmentDetailsResponse();
    }

}
