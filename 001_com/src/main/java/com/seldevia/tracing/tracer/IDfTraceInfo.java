/*
 * Common contract for cached trace entries, which DfTracer prints and matches by level and
 * completeness.
 */
package com.seldevia.tracing.tracer;

public interface IDfTraceInfo
{
    void print(ThreadContext context);

    boolean isComplete();

    int getLevel();
}
