package com.seldevia.fc.tracing.impl;

import java.text.SimpleDateFormat;

/**
 * Begin must be marked before end; duration is end minus begin minus adjustments.
 */
public interface ITimingHelper {

	/**
	 * Reset all time information and mark current time as time 0.
	 */
    void markBeginTime();
	
	/**
	 * Mark current time as the end time.
	 */
    void markEndTime();
	
	/**
	 * @param deltaTime The time to add to the time adjustment. Should be < end - start time.
	 */
    void addTimeAdjustment(final long deltaTime);
	
    String getTimestampString(SimpleDateFormat formatter);
	
    String getDurationString();
	
    long getTimestamp();
	
    long getDuration();
}
