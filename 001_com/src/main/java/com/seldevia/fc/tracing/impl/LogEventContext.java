package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.tracing.IUserIdentifyingObject;

import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j logging event traced among the method calls; its target is the event itself.
 */
public class LogEventContext extends MethodContext
{
	public LogEventContext(final LoggingEvent event, final IUserIdentifyingObject userObject) {
		// No method, no subclass check and no arguments, so the logger name stands as the class
		// name.
		super(event, LoggingEvent.class, event.getLoggerName(), null, userObject, false, new Object[0]);
	}
}
