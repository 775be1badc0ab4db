package com.seldevia.fc.tracing.impl;

/**
 * The thread call depth on a Tracer has reached a given depth.
 */
public class CallDepthEvent {

	private Tracer m_tracer;
	private int m_depth;
	private ThreadTraceContext m_context;
	
	/**
	 * Built with depth 0 by the thread context once the outermost traced call returns.
	 */
	public CallDepthEvent(final Tracer tracer, final int depth, final ThreadTraceContext context) {
		m_tracer = tracer;
		m_depth = depth;
		m_context = context;
	}

	//the callback can still access this if necessary
	public Tracer getTracer() {
		return m_tracer;
	}

	public int getDepth() {
		return m_depth;
	}

	public ThreadTraceContext getThreadTraceContext() {
		return m_context;
	}

}
