/*
 * Renders the millisecond begin time as a date through the caller's formatter.
 */
package com.seldevia.fc.tracing.impl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimingHelper extends MilliTimingHelper {

	@Override
	public String getTimestampString(final SimpleDateFormat dfmt) {
		return dfmt.format(new Date(getTimestamp()));
	}

}
