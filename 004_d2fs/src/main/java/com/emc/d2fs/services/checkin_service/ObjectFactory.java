package com.emc.d2fs.services.checkin_service;

import javax.xml.bind.annotation.XmlRegistry;

/** This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.services.checkin_service package. 
 * 
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. */
@XmlRegistry
public class ObjectFactory {

	/** Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.services.checkin_service */
	public ObjectFactory() { }

	/** Create a new {@code GetCheckinConfigRequest} instance. */
	public GetCheckinConfigRequest createGetCheckinConfigRequest() {
		// The XmlRegistry annotation lets JAXB find these factories for the checkin service
		// package. Request and response classes are listed in pairs, one pair per operation.
		return new GetCheckinConfigRequest();
	}

	/** Create a new {@code GetCheckinConfigResponse} instance. */
	public GetCheckinConfigResponse createGetCheckinConfigResponse() {
		return new GetCheckinConfigResponse();
	}

	/** Create a new {@code CheckinRequest} instance. */
	public CheckinRequest createCheckinRequest() {
		return new CheckinRequest();
	}

	/** Create a new {@code CheckinResponse} instance. */
	public CheckinResponse createCheckinResponse() {
		// Renaming any class here requires renaming its factory method too, since JAXB matches
		// them by return type.
		return new CheckinResponse();
	}

}
