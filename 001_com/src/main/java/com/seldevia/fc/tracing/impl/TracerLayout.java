/*
 * Builds one trace line per TraceItem into the caller's StringBuilder; the constructor reads the
 * date format and the optional columns from the TracingConfig once, and format then appends the
 * fields in a fixed order, stopping early for log events.
 */
package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.tracing.IUserTracingInfo;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Formats a trace item as one line of the trace file: time stamp, duration, thread, user
 * (optionally with session and RPC count), the call depth as dots, then the call with its
 * arguments and, on exit, its return value or exception.
 */
public class TracerLayout
{
	public TracerLayout(TracingConfig config)
	{
		DateFormat format = config.getDateFormat();
		// Without a configured format, date time stamps use the log4j ISO8601 pattern.
		m_dateFormat = (format instanceof SimpleDateFormat) ? (SimpleDateFormat) format
			: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
		// Any timing style other than NO_TIMING adds the time stamp and duration columns.
		m_includeTiming = config.getTimingStyle() != TimingStyle.NO_TIMING;
		m_includeSessionId = config.getIncludeSessionId();
		m_displayRpcCount = config.getDisplayRpcCount();
		m_printExceptionStack = config.getPrintExceptionStack();
	}

	public void format(TraceItem item, StringBuilder builder)
	{
		if (m_includeTiming)
		{
			builder.append(item.getTimestampString(m_dateFormat)).append(' ');
			// Only exit-type items carry a duration; entrances and log events leave that slot
			// empty between two spaces.
			if (isExit(item.getType()))
				builder.append(item.getDurationString());
			builder.append(' ');
		}
		builder.append('[').append(item.getThreadName()).append("] ");
		IUserTracingInfo info = item.getUserTracingInfo();
		String user = item.getUser();
		// A null user prints as empty brackets "[]"; the session id and RPC count are added only
		// when the item has user tracing info.
		builder.append('[').append(user == null ? "" : user);
		if (info != null && m_includeSessionId)
			builder.append('|').append(info.getSessionId());
		if (info != null && m_displayRpcCount)
			builder.append('|').append(info.getRpcCount());
		builder.append("] ");
		builder.append(item.getCallDepthString());

		switch (item.getType())
		{
		// Log events print just their message after the depth dots, with no call text or result.
		case LOG_EVENT:
		case COMPACT_LOG_EVENT:
			builder.append(item.getMessage());
			return;
		case RPC_ENTRANCE:
		case RPC_EXIT:
		case RPC_EXCEPTION:
		case RPC_ONE_LINE:
			builder.append("[RPC] ");
			break;
		default:
			break;
		}
		builder.append(item.getIdentityName()).append('.').append(item.getMethodName())
			.append('(').append(item.getArgsString()).append(')');
		// Exits show the exception class and message when one was thrown, else the return value,
		// e.g. " ==> exception java.io.IOException: disk full".
		if (isExit(item.getType()))
		{
			Throwable t = item.getThrowable();
			if (t != null)
			{
				builder.append(" ==> exception ").append(t.getClass().getName());
				if (t.getMessage() != null)
					builder.append(": ").append(t.getMessage());
				if (m_printExceptionStack)
				{
					StringWriter writer = new StringWriter();
					TraceItem.appendThrowable(t, "    ", NEWLINE, "", writer);
					builder.append(NEWLINE).append(writer);
				}
			}
			else
			{
				builder.append(" ==> ").append(item.getReturnValueString());
			}
		}
	}

	/**
	 * Any type other than the two entrance kinds and the two log event kinds counts as an exit,
	 * RPC_ONE_LINE included.
	 */
	private static boolean isExit(TraceItem.Type type)
	{
		return type != TraceItem.Type.ENTRANCE && type != TraceItem.Type.RPC_ENTRANCE
			&& type != TraceItem.Type.LOG_EVENT && type != TraceItem.Type.COMPACT_LOG_EVENT;
	}

	private static final String NEWLINE = System.getProperty("line.separator");

	private final SimpleDateFormat m_dateFormat;
	private final boolean m_includeTiming;
	private final boolean m_includeSessionId;
	private final boolean m_displayRpcCount;
	private final boolean m_printExceptionStack;
}
