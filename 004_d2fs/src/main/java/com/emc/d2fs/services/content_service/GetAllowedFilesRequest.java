package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** Java class for anonymous complex type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getAllowedFilesRequest")
public class GetAllowedFilesRequest implements Serializable {

	// The serialVersionUID stays fixed so serialized requests remain readable.
	private static final long serialVersionUID = 1L;
	// The context element lives in the context model namespace, not this service's namespace.
	// Since it is required, schema validation rejects a request without it.
	@XmlElement(
			namespace = "http://www.emc.com/d2fs/models/context", required = true)
	protected Context context;

	/** Gets a context which contains RepositoryName and other definitions for
	 * repository. */
	public Context getContext() {
		return context;
	}

	/** Sets a context which contains RepositoryName and other definitions for
	 * repository. */
	public void setContext(Context value) {
		this.context = value;
	}

}
