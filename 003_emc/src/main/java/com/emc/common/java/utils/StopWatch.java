package com.emc.common.java.utils;

/**
 * Measures elapsed time; its text is the elapsed time in milliseconds.
 */
public class StopWatch {

    /**
     * -1 means not started or not stopped. getTime gives 0 before start() and runs up to now until
     * stop().
     */
    private long startTime = -1;
    private long stopTime = -1;

    public StopWatch() {
    }

    /** @param start true to start measuring at once. */
    public StopWatch(boolean start) {
        if (start) {
            start();
        }
    }

    /** Starts (or restarts) the measure. */
    public void start() {
        startTime = System.currentTimeMillis();
        // A restart clears the stop time, so the watch runs again.
        stopTime = -1;
    }

    /** Stops the measure. */
    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    /** @return the elapsed milliseconds, up to now when the watch runs. */
    public long getTime() {
        if (startTime < 0) {
            return 0;
        }
        return (stopTime < 0 ? System.currentTimeMillis() : stopTime) - startTime;
    }

    @Override
    public String toString() {
        return getTime() + " ms";
    }
}
