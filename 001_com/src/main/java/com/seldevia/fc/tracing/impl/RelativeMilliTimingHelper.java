package com.seldevia.fc.tracing.impl;

import java.lang.management.ManagementFactory;

/**
 * This timing helper returns timestamps relative to JVM startup time.
 *
 */
public class RelativeMilliTimingHelper extends MilliTimingHelper {
	
	// JVM start time, read once when the class is loaded.
	private static long s_jvmStartTime = ManagementFactory.getRuntimeMXBean().getStartTime();

    /**
     * Example: begin 5000 with JVM start 3000 gives 2000.
     */
    @Override
	public long getTimestamp() {
		return m_beginTime - s_jvmStartTime;
	}

}
