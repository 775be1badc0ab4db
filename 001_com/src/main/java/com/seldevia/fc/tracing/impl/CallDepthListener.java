package com.seldevia.fc.tracing.impl;

/**
 * Notified by the tracer after a thread's traced calls have all returned.
 */
public interface CallDepthListener {
	
	/**
	 * Receive notification that a thread's call depth has reached 0.
	 */
	public void callDepthReached(CallDepthEvent event);
}
