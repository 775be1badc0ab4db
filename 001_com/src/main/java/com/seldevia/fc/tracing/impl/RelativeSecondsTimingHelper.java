/*
 * Prints JVM-relative timestamps and durations as seconds with three decimals, and ignores the
 * formatter argument.
 */
package com.seldevia.fc.tracing.impl;

import java.text.SimpleDateFormat;

/**
 * Reports timestamps relative to JVM startup and durations in seconds.
 */
public class RelativeSecondsTimingHelper extends RelativeMilliTimingHelper {
	
	@Override
	public String getTimestampString(final SimpleDateFormat formatter) {
		// Example: 12345 ms prints as 12.345, with the default locale's decimal separator.
		final String timestamp = String.format("%1$.3f", (double) getTimestamp() / 1000);
		return timestamp;

	}

	@Override
	public String getDurationString() {
		final String duration = String.format("%1$.3f", (double) getDuration() / 1000);
		return duration;
	}

}
