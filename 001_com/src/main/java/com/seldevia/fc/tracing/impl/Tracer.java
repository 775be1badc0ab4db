package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.tracing.IUserTracingInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Writes trace items for one tracing configuration to its logger, and keeps the per-thread call
 * state. Each tracer has its own id; a thread's state left by an earlier tracer is reset the first
 * time the thread meets a new one.
 */
public class Tracer
{
	public Tracer(final Logger logger, final TracingConfig config) {
		m_logger = logger;
		m_hasMethodFilters = config.hasMethodFilter();
		// Ids come from one counter shared by the process, so every tracer gets an id no earlier
		// tracer had. That lets a thread's context tell which tracer used it last.
		m_tracerId = s_nextTracerId.getAndIncrement();
	}

	public Logger getLogger() {
		return m_logger;
	}

	public int getTracerId() {
		return m_tracerId;
	}

	/**
	 * Whether the configuration limits tracing to methods that match filters; call depths are
	 * then counted from the matched method.
	 */
	public boolean hasMethodFilters() {
		return m_hasMethodFilters;
	}

	/**
	 * The current thread's tracing state, reset first when another tracer used it last.
	 */
	public ThreadTraceContext getThreadTraceContext() {
		final ThreadTraceContext context = s_threadContext.get();
		// A context last used by another tracer still holds that tracer's depths and user info.
		// Resetting it keeps that state out of this tracer's lines.
		if (context.getTracerId() != m_tracerId) {
			context.reset(this);
		}
		return context;
	}

	/**
	 * The current thread's call depth, counted from its marked depth when marked is true.
	 */
	public int getCallDepth(final boolean marked) {
		return getThreadTraceContext().getCallDepth(marked);
	}

	public int getRpcDepth(final boolean marked) {
		return getThreadTraceContext().getRpcDepth(marked);
	}

	/**
	 * Records the number of RPCs sent so far in the current thread's user information.
	 */
	public void updateThreadRpcCount(final int rpcCount) {
		final IUserTracingInfo info = getThreadTraceContext().getThreadUserInfo();
		// A thread with no user info keeps no count, and the call does nothing.
		if (info != null) {
			info.setRpcCount(rpcCount);
		}
	}

	public void addCallDepthListener(final CallDepthListener listener) {
		m_callDepthListeners.add(listener);
	}

	public void notifyCallDepthListeners(final CallDepthEvent event) {
		// If a listener throws, the loop stops and later listeners are not notified.
		for (final CallDepthListener listener : m_callDepthListeners) {
			listener.callDepthReached(event);
		}
	}

	private static final AtomicInteger s_nextTracerId = new AtomicInteger();
	/**
	 * One context per thread, shared by all tracers. withInitial creates it on the thread's first
	 * get, so get never returns null.
	 */
	private static final ThreadLocal<ThreadTraceContext> s_threadContext = ThreadLocal.withInitial(ThreadTraceContext::new);

	private final Logger m_logger;
	private final boolean m_hasMethodFilters;
	private final int m_tracerId;
	/**
	 * With a copy-on-write list, listeners can be added while a notification runs; the running
	 * loop keeps the list it started with.
	 */
	private final List<CallDepthListener> m_callDepthListeners = new CopyOnWriteArrayList<CallDepthListener>();
}
