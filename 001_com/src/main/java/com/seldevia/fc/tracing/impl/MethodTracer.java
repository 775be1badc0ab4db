/*
 * Callback contract for tracing events: entrance, exit and exception for methods and for RPCs,
 * plus log events. Each call receives the tracer and the call's context.
 */
package com.seldevia.fc.tracing.impl;

interface MethodTracer {

	void traceMethodEntrance(final Tracer tracer, final MethodContext methodContext);

	void traceMethodExit(final Tracer tracer, final MethodContext methodContext);

	void traceMethodException(final Tracer tracer, final MethodContext methodContext);

	void traceRpcEntrance(final Tracer tracer, final RpcContext rpcContext);

	void traceRpcExit(final Tracer tracer, final RpcContext rpcContext);

	void traceRpcException(final Tracer tracer, final RpcContext rpcContext);

	void traceLogEvent(final Tracer tracer, final MethodContext eventContext);

}
