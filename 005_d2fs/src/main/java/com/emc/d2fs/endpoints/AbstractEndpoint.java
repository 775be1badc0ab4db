package com.emc.d2fs.endpoints;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the SOAP endpoints. Gives each endpoint a logger named after its own class.
 */
public abstract class AbstractEndpoint {

    /**
     * Per instance, not static, so it can be named after the concrete endpoint subclass.
     */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

}
