package com.emc.common.dctm.logs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the loggers of the API classes (over slf4j).
 */
public final class C6Logger {

    private C6Logger() {
    }

    /** @return the logger of the API class with that name. */
    public static Logger getAPILogger(String name) {
        // The name goes to slf4j as it is, so the logging configuration refers to these loggers by
        // it.
        return LoggerFactory.getLogger(name);
    }
}
