package com.emc.d2fs.services.bravacsr_config_service;

import javax.xml.bind.annotation.XmlRegistry;

/** This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.services.bravacsr_config_service package. 
 * 
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. */
@XmlRegistry
public class ObjectFactory {

	/** Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.services.bravacsr_config_service */
	public ObjectFactory() { }

	/** Create a new {@code GetTotalPageCountRequest} instance. */
	public GetTotalPageCountRequest createGetTotalPageCountRequest() {
		// The XmlRegistry annotation lets JAXB discover these factory methods when building a
		// context for this package. Each request and response class of the service needs a method
		// here.
		return new GetTotalPageCountRequest();
	}

	/** Create a new {@code GetTotalPageCountResponse} instance. */
	public GetTotalPageCountResponse createGetTotalPageCountResponse() {
		return new GetTotalPageCountResponse();
	}

	/** Create a new {@code GetSearchInfoUrlRequest} instance. */
	public GetSearchInfoUrlRequest createGetSearchInfoUrlRequest() {
		return new GetSearchInfoUrlRequest();
	}

	/** Create a new {@code GetSearchInfoUrlResponse} instance. */
	public GetSearchInfoUrlResponse createGetSearchInfoUrlResponse() {
		// A newly added response class needs a matching create method, or JAXB may not know the
		// type from this registry.
		return new GetSearchInfoUrlResponse();
	}
}
