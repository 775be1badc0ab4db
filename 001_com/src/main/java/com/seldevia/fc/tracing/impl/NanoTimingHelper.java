package com.seldevia.fc.tracing.impl;

/**
 * Mark times in nanosecond intervals.
 *
 */
public class NanoTimingHelper extends AbstractTimingHelper {
	
	/* (non-Javadoc)
	 * @see com.seldevia.fc.tracing.impl.ITimingHelper#markBeginTime()
	 */
	@Override
	public void markBeginTime() { 
		// nanoTime has an arbitrary origin, so the timestamp is meaningful only relative to other
		// nanoTime values.
		m_beginTime = System.nanoTime();
		m_endTime = m_beginTime;
	}
	
	/* (non-Javadoc)
	 * @see com.seldevia.fc.tracing.impl.ITimingHelper#markEndTime()
	 */
	@Override
	public void markEndTime() {
		m_endTime = System.nanoTime();
	}

}
