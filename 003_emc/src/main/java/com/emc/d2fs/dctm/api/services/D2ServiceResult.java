package com.emc.d2fs.dctm.api.services;

import java.io.Serializable;

/**
 * The result of a service method; the services that return data extend it.
 */
public class D2ServiceResult implements Serializable {

	/**
	 * Holds no fields; the subclasses add the data of each service.
	 */
	private static final long serialVersionUID = 1L;
}
