package com.emc.d2fs.controllers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the REST controllers. Gives each controller a logger named after its own class.
 */
public abstract class AbstractController {

    /**
     * getClass() is the runtime subclass, so log lines carry the concrete controller's name.
     */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

}
