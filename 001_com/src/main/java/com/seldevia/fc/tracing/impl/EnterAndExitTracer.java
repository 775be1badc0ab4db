/*
 * Writes one trace item to the tracer's logger at debug level for each method or RPC entrance,
 * exit and exception, and for log events, as soon as the event happens. Each call asks the factory
 * for an item of the matching type at the tracer's current call depth, then adds the RPC depth,
 * return value or throwable as the event needs. RPC events first refresh the thread's RPC count
 * from the target. RPC exits and exceptions also pass their own duration to the thread context,
 * which adds it to the one-line RPC items still on its stack.
 */
package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.client.impl.connection.docbase.IDocbaseRpcClient;

import org.apache.log4j.Logger;

class EnterAndExitTracer implements MethodTracer {

	/**
	 * The method-filter flag is read once here, so later changes to the tracer's filters do not
	 * change the depths this instance asks for.
	 */
	public EnterAndExitTracer(final Tracer tracer, final TraceItemFactory itemFactory) {
		m_tracer = tracer;
		m_logger = tracer.getLogger();
		m_itemFactory = itemFactory;
		m_hasMethodFilter = tracer.hasMethodFilters();
		assert (m_logger != null) : "TracerImpl's logger is null";
	}

	public void traceMethodEntrance(final Tracer tracer, final MethodContext methodContext) {
		assert (m_logger != null) : "TracerImpl's logger is null";
		methodContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.ENTRANCE, methodContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		item.setMethodContext(methodContext);
		m_logger.debug(item);
	}

	public void traceMethodExit(final Tracer tracer, final MethodContext methodContext) {
		methodContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.EXIT, methodContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		// Exits and exceptions mark the item as exited before the result is attached. Entrances
		// and log events never do.
		item.methodExited();
		item.setReturnValue(methodContext);

		m_logger.debug(item);
	}

	public void traceMethodException(final Tracer tracer, final MethodContext methodContext) {
		methodContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.EXCEPTION, methodContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		item.methodExited();
		item.setThrowable(methodContext);
		m_logger.debug(item);
	}

	public void traceRpcEntrance(final Tracer tracer, final RpcContext rpcContext) {
		// The count is refreshed before the item is built, so each RPC event carries the client's
		// latest send count.
		updateThreadRpcCount(tracer, rpcContext);
		rpcContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.RPC_ENTRANCE, rpcContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		item.setRpcDepth(m_tracer.getRpcDepth(m_hasMethodFilter));
		item.setMethodContext(rpcContext);

		m_logger.debug(item);

	}

	public void traceRpcExit(final Tracer tracer, final RpcContext rpcContext) {
		updateThreadRpcCount(tracer, rpcContext);
		rpcContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.RPC_EXIT, rpcContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		item.setRpcDepth(m_tracer.getRpcDepth(m_hasMethodFilter));
		item.methodExited();
		item.setReturnValue(rpcContext);

		// add the time of this event as adjustment to the surrounding rpc items
		final ThreadTraceContext context = m_tracer.getThreadTraceContext();
		context.addTimeAdjustmentToSurroundingRpcTraceItems(item.getDuration());
		m_logger.debug(item);
	}

	public void traceRpcException(final Tracer tracer, final RpcContext rpcContext) {
		updateThreadRpcCount(tracer, rpcContext);
		rpcContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.RPC_EXCEPTION, rpcContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		item.setRpcDepth(m_tracer.getRpcDepth(m_hasMethodFilter));
		item.methodExited();
		item.setThrowable(rpcContext);

		// An RPC that fails passes on its duration in the same way as one that returns.
		final ThreadTraceContext context = m_tracer.getThreadTraceContext();
		context.addTimeAdjustmentToSurroundingRpcTraceItems(item.getDuration());
		m_logger.debug(item);
	}

	public void traceLogEvent(final Tracer tracer, final MethodContext eventContext) {
		eventContext.getUserInfo(tracer);
		final TraceItem item = m_itemFactory.create(TraceItem.Type.LOG_EVENT, eventContext, m_tracer
				.getCallDepth(m_hasMethodFilter));
		m_logger.debug(item);

	}

	private void updateThreadRpcCount(final Tracer tracer, final RpcContext rpcContext) {
		// take the rpc count from the rpc client itself

		final Object target = rpcContext.getTarget();
		// Only an IDocbaseRpcClient target supplies a send count. For any other target the
		// thread's count is left as it was.
		if (target instanceof IDocbaseRpcClient) {
			final int newRpcCount = ((IDocbaseRpcClient) target).getNumberOfSends();
			tracer.updateThreadRpcCount(newRpcCount);
		}
		
	}

	private boolean m_hasMethodFilter;
	private Tracer m_tracer;
	private Logger m_logger;
	private TraceItemFactory m_itemFactory;

}
