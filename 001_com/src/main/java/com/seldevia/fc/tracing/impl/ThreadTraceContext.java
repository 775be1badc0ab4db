/*
 * Holds one thread's tracing state: call and RPC depths with optional marked baselines, the
 * thread's tracing user, a disable counter, and two lists of trace items. Entered method items go
 * onto a stack and into an output queue. The queue is written to the logger only when the stack is
 * empty, so nested items are written together. postTrace notifies the tracer's call-depth
 * listeners and clears the user when depth is zero, and it drops the marks once depth falls to the
 * marked level.
 */
package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.tracing.IUserTracingInfo;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public final class ThreadTraceContext {

	/**
	 * Mutable counter box whose public field can be changed in place.
	 */
	static class UserCount {
		public UserCount(final int initCount) {
			count = initCount;
		}

		public int count = 0;
	}

	/**
	 * Value the marked depths hold when no mark is set.
	 */
	static final public int NOT_MARKED = -1;

	public ThreadTraceContext() {
	}

	public int getDepth() {
		return m_depth;
	}

	public int getRpcDepth() {
		return m_rpcDepth;
	}

	/**
	 * Depth is clamped at zero, and an underflow also clears the call mark but not the RPC mark.
	 * Example: depth 1 with d = -2 gives 0.
	 */
	public int adjustCallDepth(final int d) {
		m_depth += d;
		if (m_depth < 0) {
			m_depth = 0;
			m_markedDepth = -1;
		}
		return m_depth;
	}

	public int adjustRpcDepth(final int d) {
		m_rpcDepth += d;
		if (m_rpcDepth < 0) {
			m_rpcDepth = 0;
			m_markedRpcDepth = -1;
		}
		return m_rpcDepth;
	}

	/**
	 * Records both current depths as baselines, so marked reads count from here.
	 */
	public void markCallDepth() {
		m_markedDepth = m_depth;
		m_markedRpcDepth = m_rpcDepth;
	}

	public boolean isDepthMarked() {
		return m_markedDepth != -1;
	}

	public int getCallDepth(final boolean marked) {
		if (marked) {
			// Example: a mark at 3 with depth 5 gives 2. With no mark the result is 0, not the
			// absolute depth.
			return m_markedDepth == -1 ? 0 : m_depth - m_markedDepth;
		}
		return m_depth;
	}

	public int getRpcDepth(final boolean marked) {
		if (marked) {
			return m_markedRpcDepth == -1 ? 0 : m_rpcDepth - m_markedRpcDepth;
		}
		return m_rpcDepth;
	}

	/**
	 * This is a tri-state value meant to be used in the following way.<br>
	 * null = the Boolean has not been initialized yet.<br>
	 * false = a user has been specified but it is not enabled for tracing.<br>
	 * true = a user has been specified and it is enabled for tracing.<br>
	 * 
	 * @return the isThreadTracingUser
	 */
	public Boolean isThreadTracingUser() {
		return m_isThreadTracingUser;
	}

	public void setThreadTracingUser(final Boolean isThreadTracingUser) {
		this.m_isThreadTracingUser = isThreadTracingUser;
	}

	public void clearThreadUser() {
		m_isThreadTracingUser = null;
		m_threadUserName = null;
		m_threadUserInfo = null;
	}

	/**
	 * @return the user name
	 */
	public String getThreadUserName() {
		return m_threadUserName;
	}

	public void setThreadUserName(final String user) {
		m_threadUserName = user;
	}

	/**
	 * @return the threadUserInfo
	 */
	public IUserTracingInfo getThreadUserInfo() {
		return m_threadUserInfo;
	}

	/**
	 * @param info
	 *            the threadUserInfo to set
	 */
	public void setThreadUserInfo(final IUserTracingInfo info) {
		// The first info is stored as a clone. Later calls update the stored copy and copy the RPC
		// count over as well.
		if (m_threadUserInfo == null) {
			m_threadUserInfo = info.clone();
		} else {
			m_threadUserInfo.update(info);
			m_threadUserInfo.setRpcCount(info.getRpcCount());
		}
		// A null user leaves the previously known name in place.
		if (info.getUser() != null) {
			m_threadUserName = info.getUser();
		}

	}

	public void resetStack() {
		m_stackMethodsEntered = new LinkedList<TraceItem>();
		m_itemsToTrace = new LinkedList<TraceItem>();
	}

	public void pushMethodTraceItem(final TraceItem traceItem) {
		// Entered items are both stacked and queued: the stack tracks nesting while the queue
		// keeps output order.
		m_stackMethodsEntered.add(traceItem);
		pushTraceItem(traceItem);

	}

	public void pushTraceItem(final TraceItem traceItem) {
		m_itemsToTrace.add(traceItem);
	}

	public TraceItem popMethodTraceItem() {
		final TraceItem retval;
		// Returns null instead of throwing when the stack is empty.
		if (!m_stackMethodsEntered.isEmpty()) {
			retval = m_stackMethodsEntered.removeLast();
		} else {
			retval = null;
		}
		return retval;
	}

	public void addTimeAdjustmentToSurroundingRpcTraceItems(final long deltaTimeMillis) {
		for (final TraceItem item : m_stackMethodsEntered) {
			// Only one-line RPC items on the stack receive the adjustment, and other types are
			// skipped.
			if (item.getType() == TraceItem.Type.RPC_ONE_LINE) {
				item.addTimeAdjustment(deltaTimeMillis);
			}
		}
	}

	/**
	 * Logs the queued trace items once no method is left on the stack.
	 */
	public void trace(final Logger logger) {
		// While any method item is still on the stack, the queued items are held back.
		if (m_stackMethodsEntered.size() == 0) {
			for (final TraceItem traceItem : m_itemsToTrace) {
				logger.debug(traceItem);
			}
			m_itemsToTrace.clear();
		}

	}

	public void postTrace(final Tracer tracer) {
		if (m_depth == 0) {
			tracer.notifyCallDepthListeners(new CallDepthEvent(tracer, 0, this));
			clearThreadUser();
		}
		// Once depth falls to or below the mark, both marks are cleared. With no mark, -1 is below
		// any depth, so nothing changes.
		if (m_depth <= m_markedDepth) {
			m_markedDepth = -1;
			m_markedRpcDepth = -1;
		}
	}

	/**
	 * @return true if tracing is disabled
	 */
	public boolean isDisabled() {
		return m_disableCount > 0;
	}

	/**
	 * Disables nest, so two disable calls need two enables before tracing resumes.
	 */
	public void disableTracing() {
		m_disableCount++;
		return;
	}

	public void enableTracing() {
		m_disableCount--;
		// Extra enables stop at zero, so they cannot bank future disables.
		if (m_disableCount < 0) {
			m_disableCount = 0;
		}
		return;
	}

	public void reset(final Tracer tracer) {
		// A context that was never bound keeps its initial state. A bound one is fully reset
		// before it takes the new tracer's id.
		if (m_tracerId >= 0) {
			m_depth = 0;
			m_markedDepth = -1;
			m_rpcDepth = 0;
			m_markedRpcDepth = -1;
			m_isThreadTracingUser = null;
			m_threadUserName = null;
			m_threadUserInfo = null;
			m_disableCount = 0;
			m_stackMethodsEntered = new LinkedList<TraceItem>();
			m_itemsToTrace = new LinkedList<TraceItem>();
		}
		m_tracerId = tracer.getTracerId();
	}

	public int getTracerId() {
		return m_tracerId;
	}

	private int m_tracerId = -1;
	private int m_depth = 0;
	private int m_markedDepth = -1;
	private int m_rpcDepth = 0;
	private int m_markedRpcDepth = -1;

	private Boolean m_isThreadTracingUser = null;
	private String m_threadUserName;
	private IUserTracingInfo m_threadUserInfo;
	private int m_disableCount = 0;
	private LinkedList<TraceItem> m_stackMethodsEntered = new LinkedList<TraceItem>();

	private LinkedList<TraceItem> m_itemsToTrace = new LinkedList<TraceItem>();
}
