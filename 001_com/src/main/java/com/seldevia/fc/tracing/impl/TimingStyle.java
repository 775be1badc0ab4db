package com.seldevia.fc.tracing.impl;

/**
 * Selects the unit and form of the timestamps and durations in trace output.
 */
public enum TimingStyle {
	NO_TIMING, 
	/** Time will be stated in nanoseconds */
	NANOSECONDS, 
	/** Time will be stated in milliseconds */
	MILLISECONDS, 
	/** Time will reflect the number of milliseconds since JVM start */
	MILLISECONDS_FROM_START,
	/** Time will return a Date string for every timestamp */
	DATE,
	/** Time will be stated in seconds */
	SECONDS;

}
