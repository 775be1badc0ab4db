/*
 * Marks wall-clock times in milliseconds. Marking the begin also sets the end, so the duration is
 * zero until the end is marked.
 */
package com.seldevia.fc.tracing.impl;

/**
 * Mark times in millisecond intervals.
 *
 */
public class MilliTimingHelper extends AbstractTimingHelper {

	@Override
	public void markBeginTime() {
		m_beginTime = System.currentTimeMillis();
		m_endTime = m_beginTime;
	}

	@Override
	public void markEndTime() {
		m_endTime = System.currentTimeMillis();
	}

}
