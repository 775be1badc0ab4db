/*
 * Keeps the begin, end and adjustment times of one timed event. Subclasses set the two marks, and
 * the duration subtracts the summed adjustments.
 */
package com.seldevia.fc.tracing.impl;

import java.text.SimpleDateFormat;

public abstract class AbstractTimingHelper implements ITimingHelper {

	AbstractTimingHelper() {
	}

	public abstract void markBeginTime();

	public abstract void markEndTime();

	public void addTimeAdjustment(final long deltaTime) {
		m_timeAdjustment += deltaTime;
	}

	public long getTimestamp() {
		return m_beginTime;
	}

	/**
	 * Example: begin 100, end 250 and adjustments of 20 and 10 give 120.
	 */
	public long getDuration() {
		return m_endTime - m_beginTime - m_timeAdjustment;
	}

	/**
	 * The formatter is ignored here and the raw timestamp is printed.
	 */
	public String getTimestampString(final SimpleDateFormat dateFormatter) {
		return Long.toString(getTimestamp());
	}

	public String getDurationString() {
		return Long.toString(getDuration());
	}

	protected long m_beginTime = 0;

	protected long m_endTime = 0;

	protected long m_timeAdjustment = 0;

}
