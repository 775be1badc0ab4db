package com.emc.d2fs.dctm.api.services;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the service implementations: gives them their logger.
 */
public abstract class D2AbstractService {

	/**
	 * getClass() names the logger after the concrete subclass, not after this base.
	 */
	protected final Logger LOG = LoggerFactory.getLogger(getClass());
}
